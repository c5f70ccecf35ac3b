package com.velralio.smartdeviceconnector.view.fragment;

/**
 * A top menu page hosted by the home screen's pager: it is told when its page is shown and when
 * the user leaves it.
 */
public interface ChildFragmentController {

    /** The page has become the current one. */
    void showChild();

    /** The user has moved to another page. */
    void navigateBack();
}
