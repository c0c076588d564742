/*
 * Shows HTML content held in SharedData under a title passed in the Intent, loading embedded
 * images through URLImageParser and trimming trailing blank lines. Back navigation clears that
 * shared content.
 */
package com.nortazo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.SharedData;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;

public class HtmlTextViewer extends Activity {

	private TextView centerTitle,content;
	private static final String TAG = HtmlTextViewer.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.description_view);
		initViews();
		initData();
	}

	private void initViews() {
		centerTitle = (TextView)findViewById(R.id.center_text2);
		content = (TextView) findViewById(R.id.tvContent);
	}

	private void initData() {
		String title = getIntent().getStringExtra("title");
		String result = SharedData.getExpResult();
		// With no content, a toast is shown and the title and body keep their layout defaults.
		if (result!=null && !result.isEmpty()) {
			centerTitle.setText(title);
			Spanned spanned = Html.fromHtml(result, new URLImageParser(content,HtmlTextViewer.this),null);
			content.setText(Utils.removeTrailingWhiteLines(spanned));
		}
		else
			Toast.makeText(this,"No result available",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// Clearing before finish keeps a later viewer from showing this content again.
		SharedData.clearExpResult();
		finish();
		overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
	}

}
