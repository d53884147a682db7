/*
 * Shows one image whose full path arrives in the launching intent's "pic_path" extra. onCreate
 * inflates the layout and wires the title bar and back button through initView, which ends by
 * loading the image. onRestart loads it again from the same intent, so a file written while the
 * screen was hidden is picked up. The image is set only when the path is non-blank and the file
 * exists. The back button finishes the activity, and title bar events go to the inherited
 * clickTitleAction.
 */
package cn.mr.ams.android.view.attach;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.AttachBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

/**
 * 图片预览
 */
public class ImageReviewActivity extends AttachBaseActivity implements View.OnClickListener
{
	private Button button_back;
	private ImageView imageView;
	
	/**
	 * Read from the intent again on every initImageView call, so it always matches the launching
	 * intent.
	 */
	private String realPath; // 图片全路径

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any setup failure is printed and swallowed, so a missing view leaves the activity open
		// but only partly initialised.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_image_review);
			// Keeps the soft keyboard hidden on entry and pans the window instead of resizing it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			initView();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart()
	{
		try
		{
			super.onRestart();
			// Reloads the image because the file at the same path may have been created or
			// replaced while the activity was stopped.
			initImageView();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initView()
	{
		headerTitleBar = (AmsActionBar) findViewById(R.id.action_bar_title);
		headerTitleBar.setTitle(getString(R.string.common_imagecheck_report));
		headerTitleBar.setRightMenuVisible(View.INVISIBLE);// 右侧不显示
		
		headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
			
			@Override
			public void eventOccured(int status) {
				clickTitleAction(status);
			}
		});

		button_back = (Button) findViewById(R.id.common_image_review_button_back);
		button_back.setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.common_image_review_imageview_review);

		initImageView();
	}

	private void initImageView()
	{
		Intent intent = getIntent();
		// The activity must be started with extras, because getExtras() is dereferenced directly;
		// both callers catch the resulting exception.
		realPath = intent.getExtras().getString("pic_path");
		LoggerUtils.i("realPath",realPath);
		// When the path is blank or the file is missing, nothing is set and the view keeps its
		// current drawable.
		if (realPath != null && !StringUtils.isBlank(realPath) && FileUtils.checkFileIsExist(realPath))
		{
			// createFromPath decodes the whole file and returns null for undecodable data, which
			// clears the view.
			imageView.setImageDrawable(Drawable.createFromPath(realPath));
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.common_image_review_button_back:// 返回
				finish();
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
