/*
 * Adapter for the list of available games, which has a single entry. Titles and descriptions are
 * parallel arrays indexed by position. Rows reuse views through a GamesViewHolder stored in each
 * view's tag. The game icon is tinted once with the activity's colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.social.weezy.Games;
import com.sms.social.weezy.R;

public final class GamesListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Holds whichever row holder was bound most recently and is exposed through getHolder. It is
	 * not tied to a single position.
	 */
	private GamesViewHolder holder;
	
	public Bitmap icon;
	
	/**
	 * getCount uses this array's length, so descriptions must have at least as many entries or
	 * getView goes out of range.
	 */
	private String[] titles = new String[] //Titles of the games
	{
		"Tic Tac Toe"
	};
	
	private String[] descriptions;
	
	public GamesListAdapter(Games games, Context context)
	{
		this.descriptions = new String[]
	    {
		    games.getString(R.string.tic_tac_toe_desc)
	    };
		
		// games.color is the tint, and the bitmap is shared by every row.
		this.icon = AppUtils.loadTintedBitmap(context, R.drawable.ic_tic_tac_toe_128, games.color);
		
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public static GamesViewHolder getHolder(GamesListAdapter adapter)
	{
		return adapter.holder;
	}

	@Override
	public final int getCount()
	{
		return this.titles.length;
	}

	@Override
	public final Object getItem(int position)
	{
		// Returns the position itself, boxed, instead of a data object.
		return position;
	}

	@Override
	public final long getItemId(int id)
	{
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated and its holder attached as the tag only when no view is recycled.
		// Otherwise the holder is taken back from the tag, which skips the findViewById lookups.
		if(convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.list_games, parent, false);
			
			this.holder = new GamesViewHolder(this);
			this.holder.titleView = (TextView)convertView.findViewById(R.id.txt_games_title);
			this.holder.descView = (TextView)convertView.findViewById(R.id.txt_games_desc);
			this.holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
			
			convertView.setTag(this.holder);
		}
		else this.holder = (GamesViewHolder)convertView.getTag();
		
		// Only position 0 sets an icon. A new game needs its own case here, or a recycled row
		// keeps the icon of the game it showed before.
		switch(position)
		{
			case 0:
				this.holder.iconView.setImageBitmap(this.icon);
				break;
		}
		
		this.holder.titleView.setText(this.titles[position]);
		this.holder.descView.setText(this.descriptions[position]);
		
		return convertView;
	}
}
