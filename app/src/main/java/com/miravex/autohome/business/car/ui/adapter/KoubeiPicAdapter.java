/*
 * Supplies the thumbnail grid of one review's pictures, and each cell loads the small image URL of
 * one KoubeiImageEntity. Tapping any cell opens PictureContentActivity at that cell's index,
 * passing the full list of large image URLs plus the series, spec and review values given to the
 * setters. The image list and those setters must be filled before the grid asks for rows, since
 * getCount reads the list directly.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miravex.autohome.R;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.car.bean.KoubeiImageEntity;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;

public class KoubeiPicAdapter extends BaseAdapter
{
	private Context mContext;
	
	/**
	 * Must be set before use; getCount, getItem and getView all read it without a null check.
	 */
	private ArrayList<KoubeiImageEntity> mImgList;
    
    public ArrayList<KoubeiImageEntity> getImgList()
	{
		return mImgList;
	}

	public void setImgList(ArrayList<KoubeiImageEntity> imgList)
	{
		this.mImgList = imgList;
	}
	
    /**
     * index records the position the row was last bound to, so a tap on a recycled row opens the
     * right picture.
     */
    class ViewHolder
    {
    	RemoteImageView image;
    	int index = 0;
    }
    
    public KoubeiPicAdapter(Context context)
    {
    	mContext = context;
    }
    
    private int seriesId;
    private String seriesName;
    private int specId;
    private String specName;
    private int koubeiId;
    
	public void setSeriesId(int seriesId)
	{
		this.seriesId = seriesId;
	}
	
	public void setSeriesName(String seriesName)
	{
		this.seriesName = seriesName;
	}

	public void setSpecId(int specId)
	{
		this.specId = specId;
	}


	public void setSpecName(String specName)
	{
		this.specName = specName;
	}

	public void setKoubeiId(int koubeiId)
	{
		this.koubeiId = koubeiId;
	}

	@Override
	public int getCount()
	{
        return getImgList().size();
	}

	@Override
	public KoubeiImageEntity getItem(int position)
	{
		return getImgList().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        View row = convertView;
        
        ViewHolder holder;
        if (row == null)
        {
            // mContext is cast to Activity here, so the adapter must be built with an Activity.
            final LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(R.layout.layout_koubeilist_listview_item_image, parent, false);
            
            holder = new ViewHolder();
            holder.image = (RemoteImageView) row.findViewById(R.id.image);
            
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }
        
        // Updated on every bind, because the click handler reads the index from the row's tag and
        // not from the position argument.
        holder.index = position;
        
        // The placeholder is set before the URL so a recycled cell does not keep its old thumbnail
        // while the new one loads.
        holder.image.setDefaultImage(SkinsUtil.getDrawable(mContext, "logo_248_186"));
        holder.image.setImageUrl(mImgList.get(position).getSmallImageUrl());
        
        row.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) 
			{
				// Builds the viewer list from scratch on each tap. Each entry carries the large
				// image URL in its small-pic field plus the spec name and id, and totalPage equals
				// the number of images.
				Intent i = new Intent();
				i.putExtra("reload", false);
				i.putExtra("index", ((ViewHolder) v.getTag()).index);
				ArrayList<ImageEntity> imglist = new ArrayList<ImageEntity>();
	            for (KoubeiImageEntity l : getImgList())
	            {
	            	ImageEntity imgEntity = new ImageEntity();
	            	imgEntity.setSmallPic(l.getBigImageUrl());
	            	imgEntity.setSpecName(specName);
	            	imgEntity.setSpecId(specId);
	                imglist.add(imgEntity);
	            }
				i.putExtra("imgList", imglist);
				i.putExtra("seriesid", seriesId);
				i.putExtra("seriesname", seriesName);
				i.putExtra("totalPage", imglist.size());
				i.putExtra("koubeiId", koubeiId);
				// 口碑图片列表
				i.putExtra("fromType", 5);
				i.putExtra("specname", specName);
				i.putExtra("specid", specId);
				i.setClass(mContext, PictureContentActivity.class);
				mContext.startActivity(i);
        		
			}
        	
        });
        
        return row;
	}
}
