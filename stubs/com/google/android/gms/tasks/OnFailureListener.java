// Stand-in for Google Play services' task listener, which is not served.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
