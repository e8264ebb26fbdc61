/*
 * Orders Message objects by address using case-sensitive String ordering. As a raw Comparator, it
 * casts each argument to Message before comparing.
 */
package dev.gautam.appsbackup.data;

import dev.gautam.appsbackup.model.Message;

import java.util.Comparator;

public class MessageAddressComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareByAddress((Message) lhs, (Message) rhs);
    }

    public int compareByAddress(Message a, Message b) {
        return a.getAddress().compareTo(b.getAddress());
    }
}
