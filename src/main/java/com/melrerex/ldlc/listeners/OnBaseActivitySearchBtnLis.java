package com.melrerex.ldlc.listeners;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.HomeListPhotoActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.SearchInfoBase;
import com.melrerex.ldlc.utils.ChangeTitleUtil;
import com.melrerex.ldlc.utils.JasonParseUtil;

/**
 * Title bar search button: checked shows the search bar and the keyboard, unchecked hides
 * them. The bar's go button searches the words and shows the results in the list home.
 */
public class OnBaseActivitySearchBtnLis implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			BaseActivity.searchBar.setVisibility(View.VISIBLE);
			BaseActivity.searchInfo.requestFocus();
			BaseActivity.showInput.showSoftInput(BaseActivity.searchInfo, 0);
			// The go listener is set again on each check, replacing any earlier one; it stays in
			// place while the bar is hidden.
			BaseActivity.go.setOnClickListener(this);
		} else {
			BaseActivity.searchBar.setVisibility(View.GONE);
			BaseActivity.showInput.hideSoftInputFromWindow(BaseActivity.searchInfo.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The text is read here on the UI thread, and doInBackground runs off it. An empty field
		// is searched as is.
		new SearchTask().execute(BaseActivity.searchInfo.getText().toString());
	}

	class SearchTask extends AsyncTask<String, Object, SearchInfoBase> {
		@Override
		protected SearchInfoBase doInBackground(String... params) {
			return JasonParseUtil.Parse2SearchInfoBase(params[0]);
		}

		@Override
		protected void onPostExecute(SearchInfoBase result) {
			// On null only the toast shows; the stored search results and the current screen stay
			// as they were.
			if (result == null) {
				Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，请稍候重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// The list home shows searchInfoBase while hasSearCh is set; the big-photo home clears it.
			LApplication.searchInfoBase = result;
			LApplication.hasSearCh = true;
			OnGoSomeWhereBtnLis.go(new Intent(BaseActivity.MY_SELF, HomeListPhotoActivity.class),
					"HomeListPhotoActivity", ChangeTitleUtil.HOME_LIST_PHOTO_ACTIVITY);
		}
	}
}
