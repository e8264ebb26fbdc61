/*
 * Wraps a single feedback string in a Serializable object.
 */
package dev.gautam.appsbackup.model;

import java.io.Serializable;

public class FeedBackModel implements Serializable{
    public String feedback;

    public FeedBackModel(String feedback) {
        this.feedback = feedback;
    }
}
