/*
 * Turns a list of DBUpMessage records into list rows, choosing one of four row layouts from each
 * message's numeric type. getItemViewType maps the type code to a view-type constant, and
 * getViewTypeCount reports four types so the list recycles a row only into the same layout.
 * getView then either inflates that layout and caches its child views in the matching holder
 * stored as the view's tag, or takes the holder back from a recycled row, and fills it. Images
 * load through Picasso, while strings, colors and the signed-in user come from shared fields on
 * SolralixFtuanApp.
 */
package com.solralix.venus.fragment.msg.adapter;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.utils.TimeUtil;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.entity.DBUpMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("InflateParams")
public class UpMessageAdapter extends BaseAdapter {

	/**
	 * View-type constants must stay in the range 0 to getViewTypeCount() minus one, because
	 * BaseAdapter keeps its recycled views in buckets indexed by these values.
	 */
	public static final int TYPE_1 = 0x00;
	public static final int TYPE_2 = 0x01;
	public static final int TYPE_3 = 0x02;
	public static final int TYPE_4 = 0x03;
	
	/**
	 * The list is kept by reference and read on every call, so its current size and order decide
	 * the rows.
	 */
	private List<DBUpMessage> mUpMsgs;
	
	public UpMessageAdapter(List<DBUpMessage> upMsgs) {
		this.mUpMsgs = upMsgs;
	}
	@Override
	public int getCount() {
		return mUpMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mUpMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when the list is reordered.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 67 gives TYPE_1, 11 gives TYPE_2 and 277 gives TYPE_3; any other value, for example
		// 5, falls through to TYPE_4.
		return mUpMsgs.get(position).getType() == 67?TYPE_1:
			(mUpMsgs.get(position).getType() == 11?TYPE_2:
				(mUpMsgs.get(position).getType() == 277?TYPE_3:
					TYPE_4));
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the four TYPE constants; a lower count would let a row inflated for one
		// layout be recycled into another, and the holder cast in getView would then fail with
		// ClassCastException.
		return 4;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder for this row's type gets set; the other three stay null and are never
		// read, since each branch below touches only its own holder.
		Holder1 holder1 = null;
		Holder2 holder2 = null;
		Holder3 holder3 = null;
		Holder4 holder4 = null;
		DBUpMessage msg = mUpMsgs.get(position);
		// A new row is inflated with a null parent, which is why the class suppresses
		// InflateParams. Its children are looked up once and kept in the tag, so a recycled row
		// needs no findViewById.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_1:
				holder1 = new Holder1();
				convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.msg_list_item_up_style, null);
				holder1.msgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
				holder1.myHeadFace = (ImageView) convertView.findViewById(R.id.msg_image);
				holder1.time = (TextView) convertView.findViewById(R.id.msg_time);
				holder1.title = (TextView) convertView.findViewById(R.id.msg_name);
				holder1.upCount = (TextView) convertView.findViewById(R.id.msg_up);
				holder1.myContent = (TextView) convertView.findViewById(R.id.msg_my_content);
				convertView.setTag(holder1);
				break;
			
			case TYPE_2:
				holder2 = new Holder2();
				convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.msg_list_item_up_comment, null);
				holder2.title = (TextView) convertView.findViewById(R.id.msg_content);
				holder2.content = (TextView) convertView.findViewById(R.id.msg_comment_content);
				holder2.myContent = (TextView) convertView.findViewById(R.id.my_content);
				holder2.time = (TextView) convertView.findViewById(R.id.msg_time);
				holder2.headface = (ImageView) convertView.findViewById(R.id.msg_icon);
				holder2.venusImage = (ImageView) convertView.findViewById(R.id.msg_image);
				convertView.setTag(holder2);
				break;
			
			case TYPE_3:
				holder3 = new Holder3();
				convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.up_message_tag_item, null);
				holder3.markIcon = (ImageView) convertView.findViewById(R.id.mark_icon);
				holder3.msgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
				holder3.venusImage = (ImageView) convertView.findViewById(R.id.msg_image);
				holder3.myContent = (TextView) convertView.findViewById(R.id.msg_my_content);
				holder3.venusIntro = (TextView) convertView.findViewById(R.id.msg_venus_intro);
				holder3.title = (TextView) convertView.findViewById(R.id.msg_title);
				holder3.time = (TextView) convertView.findViewById(R.id.msg_time);
				convertView.setTag(holder3);
				break;
			
			case TYPE_4:
				holder4 = new Holder4();
				convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.up_message_venus_item, null);
				holder4.msgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
				holder4.venusImage = (ImageView) convertView.findViewById(R.id.msg_image);
				holder4.venusIntro = (TextView) convertView.findViewById(R.id.msg_venus_intro);
				holder4.title = (TextView) convertView.findViewById(R.id.msg_title);
				holder4.time = (TextView) convertView.findViewById(R.id.msg_time);
				convertView.setTag(holder4);
				break;
			}
		}else {
			// The list hands back only a view bucketed under this position's type, so the tag is
			// the holder class this branch casts to.
			switch (getItemViewType(position)) {
			case TYPE_1:
				holder1 = (Holder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (Holder2) convertView.getTag();
				break;
				
			case TYPE_3:
				holder3 =  (Holder3) convertView.getTag();
				break;
			
			case TYPE_4:
				holder4 =  (Holder4) convertView.getTag();
				break;
			}
		}
		switch (getItemViewType(position)) {
		case TYPE_1:
			Picasso.with(SolralixFtuanApp.app).load(msg.getUserInfo().getHeadFace()).placeholder(R.drawable.default_circle_user_img).transform(SolralixFtuanApp.mCircleTransformation).into(holder1.msgIcon);
			// The second image is the signed-in user's own face, loaded without a placeholder.
			Picasso.with(SolralixFtuanApp.app).load(SolralixFtuanApp.user.getHeadFace()).transform(SolralixFtuanApp.mCircleTransformation).into(holder1.myHeadFace);;
			holder1.title.setText(msg.getUserInfo().getNickName() +SolralixFtuanApp.res.getString(R.string.uped_my_homepage) );
			// Joins the literal "Me", the be_up string, a colon and the user's praise count, so a
			// count of 12 ends the text with ":12".
			holder1.upCount.setText("Me"+SolralixFtuanApp.res.getString(R.string.be_up) + ":" + SolralixFtuanApp.user.getMypraiseCount());
			holder1.myContent.setText(R.string.my_homepage);
			// Only the date is shown; the time of day in msg.getTime() is dropped.
			holder1.time.setText(TimeUtil.formatDateTime(msg.getTime(), "yyyy-MM-dd"));
			break;
			
		case TYPE_2:
			Picasso.with(SolralixFtuanApp.app).load(msg.getUserInfo().getHeadFace()).placeholder(R.drawable.default_circle_user_img).transform(SolralixFtuanApp.mCircleTransformation).into(holder2.headface);
			Picasso.with(SolralixFtuanApp.app).load(msg.getVenusImageUrl()).into(holder2.venusImage);
			holder2.title.setText(msg.getUserInfo().getNickName() + SolralixFtuanApp.res.getString( R.string.uped_my_comment));
			holder2.time.setText(TimeUtil.formatDateTime(msg.getTime(), "yyyy-MM-dd"));
			holder2.content.setText(msg.getTitle());
			// Builds the resource label, a space, the comment label, a colon and the message
			// content, then greys characters at indices 2 and 3 (end index 4 is exclusive),
			// whatever the resource strings contain.
			String contentMsg=SolralixFtuanApp.res.getString(R.string.userinfo_fragment)+" "+SolralixFtuanApp.res.getString(R.string.comment) + ":" + msg.getContent();
			SpannableStringBuilder builder=new SpannableStringBuilder(contentMsg);
			ForegroundColorSpan username1=new ForegroundColorSpan(SolralixFtuanApp.res.getColor(R.color.app_gray_font));
			builder.setSpan(username1, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder2.myContent.setText(builder);
			break;
			
		case TYPE_3:
			Picasso.with(SolralixFtuanApp.app).load(msg.getUserInfo().getHeadFace()).placeholder(R.drawable.default_circle_user_img).transform(SolralixFtuanApp.mCircleTransformation).into(holder3.msgIcon);
			Picasso.with(SolralixFtuanApp.app).load(msg.getVenusImageUrl()).into(holder3.venusImage);
			// The mark icon is the same drawable on every TYPE_3 row, set again on each bind
			// because the view may be recycled.
			holder3.markIcon.setImageResource(R.drawable.msg_mark_icon);
			holder3.time.setText(TimeUtil.formatDateTime(msg.getTime(), "yyyy-MM-dd"));
			holder3.myContent.setText(msg.getTitle());
			holder3.venusIntro.setText(msg.getContent());
			holder3.title.setText(msg.getUserInfo().getNickName() + SolralixFtuanApp.res.getString(R.string.uped_my_mark));
			break;
			
		case TYPE_4:
			// Binds like TYPE_3, but there is no mark icon and no own-content field.
			Picasso.with(SolralixFtuanApp.app).load(msg.getUserInfo().getHeadFace()).placeholder(R.drawable.default_circle_user_img).transform(SolralixFtuanApp.mCircleTransformation).into(holder4.msgIcon);
			Picasso.with(SolralixFtuanApp.app).load(msg.getVenusImageUrl()).into(holder4.venusImage);
			holder4.time.setText(TimeUtil.formatDateTime(msg.getTime(), "yyyy-MM-dd"));
			holder4.venusIntro.setText(msg.getContent());
			holder4.title.setText(msg.getUserInfo().getNickName() + SolralixFtuanApp.res.getString(R.string.uped_my_venus));
			break;
		}
		
		return convertView;
	}

	

	/**
	 * Cached child views of up_message_tag_item, used for TYPE_3 rows.
	 */
	class Holder3{
		ImageView markIcon;		//标签的图标
		TextView title;			//上标的人
		ImageView msgIcon;		//上标人的头像
		TextView myContent;		//上标的标签
		TextView time;			//时间
		/**
		 * Filled from msg.getVenusImageUrl() with no placeholder.
		 */
		ImageView venusImage;	
		TextView venusIntro;	//link本身
	}

	/**
	 * Cached child views of msg_list_item_up_style, used for TYPE_1 rows.
	 */
	class Holder1{
		TextView title;     //上了我主页
		ImageView msgIcon;	//头像
		TextView time;		//时间
		TextView upCount;	//上了几个
		ImageView myHeadFace; //我的头像
		TextView myContent;
	}


	/**
	 * Cached child views of msg_list_item_up_comment, used for TYPE_2 rows; title shows the
	 * sender's nickname while content shows msg.getTitle().
	 */
	class Holder2{
		TextView title;			//上了我的评论标题
		ImageView headface;
		TextView myContent;		//我的发表的内容
		ImageView venusImage;	//link的缩图
		TextView content;	//link本身的介绍
		TextView time;			//时间
	}
	
	/**
	 * Cached child views of up_message_venus_item, used for TYPE_4 rows and so for every type code
	 * other than 67, 11 or 277.
	 */
	class Holder4{
		ImageView msgIcon;
		ImageView venusImage;
		TextView venusIntro;
		TextView title;
		TextView time;
	}
}
