/*
 * Declares a BaseFragment whose layout id hook returns 0 and whose view setup does nothing.
 */
package com.taldano.sports.fragment.personalcenter;

import com.taldano.sports.fragment.base.BaseFragment;

public class PersonalHobbyFragment extends BaseFragment{

    @Override
    protected int onSetContainerViewId() {

        return 0;
    }

    @Override
    protected void onInitView() {
       

    }}
