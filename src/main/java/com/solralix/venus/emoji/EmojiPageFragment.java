/*
 * Shows one page of emojis in a grid and edits the activity's comment box when a cell is tapped.
 * onCreate reads the page's codes from the "emos" argument, and onCreateView hands them to
 * EmojiAdapter. Tapping an emoji inserts "[e]code[/e]" at the cursor, and each edit is re-rendered
 * through ParseMsgUtil.convetToHtml.
 */
package com.solralix.venus.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solralix.venus.R;

import java.util.ArrayList;

public class EmojiPageFragment extends Fragment {
	private ArrayList<String> emos=new ArrayList<String>();
	
	public static EmojiPageFragment newInstance(Bundle args){
		EmojiPageFragment f =new EmojiPageFragment();
		f.setArguments(args);
        return f;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emoji_grid, null);
		GridView gv = (GridView) view.findViewById(R.id.emoji_gridview);
		gv.setAdapter(new EmojiAdapter(getActivity(),emos));
		// The box is looked up in the activity, not in this page's view, so the hosting layout
		// must contain comment_text.
		final EditText et=(EditText)getActivity().findViewById(R.id.comment_text);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long l) {
				String code=(String)adapterView.getItemAtPosition(pos);
				// "9999" is the delete key appended to every page
				if(code.equalsIgnoreCase("9999")){
					int index=et.getSelectionEnd();

					String content=et.getEditableText().toString();
					StringBuffer sb=new StringBuffer(content);


					// The search runs backwards from index+1 so a tag ending exactly at the cursor
					// is found. For "hi[e]12[/e]" with the cursor at 11, ende is 7 and 7+4 equals
					// 11, so "[e]12[/e]" is removed, the text becomes "hi" and the cursor moves to
					// 2.
					int ende=sb.lastIndexOf("[/e]",index+1);
					if(ende!=-1&&ende+4==index&&sb.lastIndexOf("[e]",ende)!=-1){
						// A matching "[e]" must exist before the end tag; the whole span up to
						// ende+4 is removed.
						int starte=sb.lastIndexOf("[e]",ende);
						sb.replace(starte, ende+4, "");
						SpannableStringBuilder html=ParseMsgUtil.convetToHtml(sb.toString(),getActivity());
						et.setText(html, TextView.BufferType.SPANNABLE);
						et.setSelection(starte);
					}else {
						// With the cursor at 0 there is nothing before it, so the tap changes
						// nothing.
						if(index>0){
							sb.deleteCharAt(index-1);
							SpannableStringBuilder html=ParseMsgUtil.convetToHtml(sb.toString(),getActivity());
							// When the rendered text would exceed 700 characters, the edit is
							// dropped and the box keeps its old text.
							if(html.length()>700){
								return;
							}
							et.setText(html, TextView.BufferType.SPANNABLE);
							et.setSelection(index-1);
						}
					}

				} else {
					int index=et.getSelectionEnd();
					Editable editable=et.getEditableText();
					String content=editable.toString();
					StringBuffer sb=new StringBuffer(content);
					sb.insert(index, "[e]"+code+"[/e]");
					SpannableStringBuilder html=ParseMsgUtil.convetToHtml(sb.toString(),getActivity());
					if(html.length()>700){
						return;
					}
					et.setText(html, TextView.BufferType.SPANNABLE);
					// Moves the cursor past the new tag; for code "12" the tag adds 9 characters.
					et.setSelection(index+("[e]"+code+"[/e]").length());
				}	
			}
		});

		return view;
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so the adapter receives this page's list. The arguments
        // must hold an "emos" list.
        emos=(ArrayList<String>)this.getArguments().getSerializable("emos");
    }
}
