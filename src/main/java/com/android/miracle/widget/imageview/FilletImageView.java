/*
 * A vertical LinearLayout wrapping an image, a title and a delete icon. The image can be filled
 * from a remote URL, optionally with rounded corners, from a local path or from a resource. The
 * delete icon stays hidden until showDelete(true).
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.app.coreutillib.R;

public class FilletImageView extends LinearLayout {

	private ImageView image;
	private View delete;
	private TextView title;

	public FilletImageView(Context context) {
		this(context, null);
	}

	public FilletImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.common_deleteable_imageview, this, true);
		image = (ImageView) findViewById(R.id.pictrue);
		delete = findViewById(R.id.ico_delete);
		// Hidden by default; showDelete toggles it and setDeleteClick attaches its handler.
		delete.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.ico_text);
	}

	public void setTitle(CharSequence cs) {
		title.setText(cs);
	}

	public void setImageResource(int resource) {
		// Sets the background, not the image content, unlike setLocalImage(int).
		image.setBackgroundResource(resource);
	}

	public void setImage(String url) {
		ImageLoadUtils.get(url, image);
	}

	/**
	 * 设置图片
	 * 
	 * @param url
	 * @param radian
	 *            图片的弧度
	 */
	public void setImage(String url, int radian) {
		// The radian travels in the request bean, so ImageLoadUtils applies the rounding when it
		// loads the URL.
		ImageReqBean req = new ImageReqBean(url, image);
		req.setRadian(radian);
		ImageLoadUtils.get(req);
	}

	public void setLocalImage(String imagePath) {
		ImageLoadUtils.displayLocalImage(imagePath, image);
	}

	public void setLocalImage(int resourceId) {
		// Sets the drawn content, which sits above any background set by setImageResource.
		image.setImageResource(resourceId);
	}

	public void setDeleteClick(OnClickListener listener) {
		delete.setOnClickListener(listener);
	}

	public void showDelete(boolean show) {
		if (show) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
	}

}
