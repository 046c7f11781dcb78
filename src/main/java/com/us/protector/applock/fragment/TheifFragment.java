/*
 * Preference fragment whose only own member is a File for the relative path "txt".
 */
package com.us.protector.applock.fragment;

import com.us.protector.applock.setting.PreferenceFragment;

import java.io.File;

public class TheifFragment extends PreferenceFragment {


	File textFile=new File("txt");
}
