/*
 * Stand-in for Colorful's CActivity (not served here): an AppCompatActivity; the app's own theme
 * applies.
 */
package org.polaric.colorful;

import android.support.v7.app.AppCompatActivity;

public class CActivity extends AppCompatActivity {
}
