/*
 * Splits every emoji code from EmojiParser's map into pages of 17 and makes one EmojiPageFragment
 * per page, with the "9999" delete key added after each page's codes. getCount rebuilds the flat
 * list that getItem slices, so getCount must run before getItem.
 */
package com.solralix.venus.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EmojiViewPagerAdapter extends FragmentStatePagerAdapter implements Serializable{

	private static final long serialVersionUID = -4393393706200326679L;
	private ArrayList<String> allemos=new ArrayList<String>();
	EmojiParser emojiParser;
	HashMap<String, ArrayList<String>> emos;
	FragmentManager fm;
    public EmojiViewPagerAdapter(FragmentManager fm,Context context) {
        super(fm);
        this.fm=fm;
        emojiParser=EmojiParser.getInstance(context);
        emos=emojiParser.getEmoMap();
    }

    @Override
    public Fragment getItem(int position) {
    	ArrayList<String> emos=new ArrayList<String>();
        // Full pages take 17 codes and the last page takes whatever remains, so with 40 codes page
        // 2 gets codes 34 to 39 plus the delete key.
        if((position+1)*17<=allemos.size()){
        		emos.addAll(allemos.subList(position*17, (position+1)*17));
        }else{
        		emos.addAll(allemos.subList(position*17, allemos.size()));
        }
        emos.add("9999");
        Bundle bundle = new Bundle();
        bundle.putSerializable("emos", emos);   
        Fragment fragment = EmojiPageFragment.newInstance(bundle);
        return fragment;
    }


	@Override
	public int getCount() {
		// rebuilds the flat emoji list used by getItem, 17 emojis per page
		int all=0;
		allemos.clear();
		for(ArrayList<String> dict: emos.values()){
			all+=dict.size();
			allemos.addAll(dict);
		}
		// Rounds up: 40 codes give 2 full pages with 6 left over, so 3 pages.
		int count=all/17;
		if((all%17)!=0){
			count++;
		}
		return count;
	}

	/**
	 * Removes the page fragment in its own transaction and ignores any exception thrown by the
	 * commit.
	 */
	@Override
    public void destroyItem(View container, int position, Object object) {
	    FragmentTransaction ft=fm.beginTransaction();
	    ft.remove((Fragment)object);
	    try{
	    		ft.commitAllowingStateLoss();
	    }catch(Exception e){
	    	
	    }
	}
	
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged.
        return POSITION_NONE;
    }
}
