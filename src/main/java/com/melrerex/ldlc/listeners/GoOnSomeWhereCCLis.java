package com.melrerex.ldlc.listeners;

import android.content.Intent;
import android.widget.CompoundButton;

/**
 * Tab listener: the tab that becomes checked shows its screen and title bar, as
 * OnGoSomeWhereBtnLis does; the tab that the RadioGroup unchecks does nothing.
 */
public class GoOnSomeWhereCCLis extends OnGoSomeWhereBtnLis implements
		CompoundButton.OnCheckedChangeListener {

	public GoOnSomeWhereCCLis(Intent intent, String id, int pageCode) {
		super(intent, id, pageCode);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked tab acts; without this test the tab being unchecked would also
		// navigate on each switch.
		if (isChecked) {
			onClick(buttonView);
		}
	}
}
