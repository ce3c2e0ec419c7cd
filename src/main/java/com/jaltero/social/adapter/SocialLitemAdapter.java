/*
 * Adapts a list of row maps into chooser rows, each an image above or beside a label, reading
 * every row map by the keys "name" and "pic". The constructor, setList and addList each refresh
 * keySize and rebuild the two per-row lists, so their sizes follow the data list that recycle
 * indexes by position. Row views are reused through a Holder stored in each view's tag.
 */
package com.jaltero.social.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng_social_sdk_res_lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SocialLitemAdapter extends BaseAdapter 
{
	private Context context;
    /**
     * Key count of the first row; it sizes the string array in getView, which fills slots 0 and 1,
     * so rows need at least two keys.
     */
    private int keySize;
    private List<Map<String,Object>> list;
    /**
     * One slot per row, rebuilt with the data list so recycle can index it by the same positions.
     */
    private List<ImageView> picList;
    private List<Bitmap> bitmapList;
    
	public SocialLitemAdapter(Context context,List<Map<String,Object>> list) 
    {
        this.context = context;
        this.list = list;
        this.keySize = getKeySize();
        setPicList();
        setBitmapList();
    }

	public int getCount() 
	{
		return list.size();
	}

	public Object getItem(int position) 
	{
		return list == null ? null : list.get(position);
	}

	public long getItemId(int arg0) 
	{
		return 0;
	}
	
	//获取key的数量
    public int getKeySize()
    {
    	int i = 0;
    	if( list != null && !list.isEmpty() )
    	{
    		// Reads the key count of the first row only, so an empty list gives 0 until rows are
    		// added; every row is assumed to have at least as many keys.
    		i = list.get(0).keySet().size();
    	}
    	
    	return i;
    }

	@SuppressLint("NewApi") 
	public View getView(int position, View contertView, ViewGroup parent) 
	{
		Holder holder;
		
		// A null convertView means no view to reuse, so one is inflated and its children are
		// looked up once and cached in the tag.
		if(contertView==null)
		{
			holder = new Holder();
			contertView = LayoutInflater.from(context).inflate(R.layout.jaltero_social_choose_litem, null);
			
			holder.pic = (ImageView) contertView.findViewById(R.id.jaltero_social_choose_litem_imageView);
			holder.name = (TextView) contertView.findViewById(R.id.jaltero_social_choose_litem_textView);

			contertView.setTag(holder);
		}
		else
		{
			holder = (Holder) contertView.getTag();
		}
		
		String[] datas = new String[keySize];
		
		datas[0] = "" + list.get(position).get("name");
		datas[1] = "" + list.get(position).get("pic");
		
		holder.name.setText(datas[0]);
		// The "pic" value is turned into a string and parsed as an int resource id, so it must
		// hold digits such as 42; any other text makes Integer.valueOf throw
		// NumberFormatException.
		holder.pic.setImageDrawable(context.getResources().getDrawable(Integer.valueOf(datas[1])));
		
		return contertView;
	}
	
	public void addList(List<Map<String,Object>> list)
	{
		// Appends into the list held since the constructor or setList, so that caller's list grows
		// as well; the per-row lists are then rebuilt to the new size.
		this.list.addAll(list);
		this.keySize = getKeySize();
		setPicList();
		setBitmapList();
	}
	
	public List<Map<String,Object>> getList()
	{
		return list;
	}
	
	public void setList(List<Map<String,Object>> list)
	{
		this.list = list;
		this.keySize = getKeySize();
		setPicList();
		setBitmapList();
	}
	
	public void setPicList()
	{
		picList = new ArrayList<ImageView>();
        for(int i=0; i < list.size(); i++)
        {
        	picList.add(null);
        }
	}
	
	public void setBitmapList()
	{
		bitmapList = new ArrayList<Bitmap>();
		for(int i=0; i < list.size(); i++)
		{
			bitmapList.add(null);
		}
	}
	
	
	/**
	 * Walks every row position, clearing an image view's bitmap and recycling a held bitmap that
	 * is not already recycled.
	 */
	public void recycle()
	{
		for(int i=0; i < list.size(); i++)
		{
			if(picList.get(i)!=null)
				picList.get(i).setImageBitmap(null);
			if(bitmapList.get(i)!=null&&!bitmapList.get(i).isRecycled())
				bitmapList.get(i).recycle();
		}
	}
	
	private final class Holder
	{
		public ImageView pic;
		public TextView name;
	}
}
