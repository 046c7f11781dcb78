package com.us.protector.applock.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's list pages: a support Fragment, so the pages can sit in the pager.
 */
public class BaseFragment extends Fragment {
}
