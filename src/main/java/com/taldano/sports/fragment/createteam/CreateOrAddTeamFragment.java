/*
 * Switches between creating a team (CreateTeamInfo) and joining one (AddTeamFragment) inside
 * R.id.fragment_container, with create shown first. Each tap on a radio button puts a new fragment
 * instance in the container and moves the marker drawable under the tapped button.
 */
package com.taldano.sports.fragment.createteam;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;

import com.taldano.sports.R;
import com.taldano.sports.fragment.base.BaseFragment;

/** 
 * 建立或加入球队
 */

public class CreateOrAddTeamFragment extends BaseFragment implements View.OnClickListener {
	private RadioButton rb_create_team,rb_add_team;
	@Override
	protected int onSetContainerViewId() {
		return R.layout.fragment_creat_add_team;
	}

	private CreateTeamInfo mCreateTeamInfo;
	private AddTeamFragment mAddTeamFragment;
	@Override
	protected void onInitView() {
		rb_create_team=(RadioButton) containerView.findViewById(R.id.rb_create_team);
		rb_add_team=(RadioButton) containerView.findViewById(R.id.rb_add_team);

		replaceContentFragment(R.id.fragment_container, new CreateTeamInfo());
		rb_create_team.setOnClickListener(this);
		rb_add_team.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A marker drawable is loaded on each click. It needs setBounds, from (1,1) to its
		// intrinsic size, because setCompoundDrawables draws nothing for a drawable without
		// bounds.
		Drawable image = context.getResources().getDrawable(R.drawable.sanjiao);
		switch (v.getId()) {
		case R.id.rb_create_team:
			image.setBounds(1, 1, image.getIntrinsicWidth(),image.getIntrinsicHeight());
			rb_create_team.setCompoundDrawables(null, null, null, image);
			rb_add_team.setCompoundDrawables(null, null, null, null);
			// A new instance is created each time, so anything typed on the previous tab is
			// discarded.
			replaceContentFragment(R.id.fragment_container, new CreateTeamInfo());
			break;
		case R.id.rb_add_team:
			rb_create_team.setCompoundDrawables(null, null, null, null);
			image.setBounds(1, 1, image.getIntrinsicWidth(),image.getIntrinsicHeight());
			rb_add_team.setCompoundDrawables(null, null, null, image);
			replaceContentFragment(R.id.fragment_container, new AddTeamFragment());
			break;
		}
	}
}
