/*
 * Draws a single option tile from an ItemState: the inflated layout gives a background, an icon
 * and a label, and updateView picks one of three looks. An entry that cannot be selected gets the
 * gray look with its own icon, even when its selected flag is set. Otherwise the selected flag
 * chooses between the highlighted look with an icon and the plain look with the icon gone. The
 * owner changes the ItemState and calls setItemState again to redraw.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivavex.e.store.R;

public class SelectLayoutItem extends RelativeLayout
{
	/**
	 * The owner's map holds the same object; while null, the tile keeps its inflated look.
	 */
	private ItemState itemState;
	private RelativeLayout layout;
	private ImageView imageView;
	private TextView textView;

	public SelectLayoutItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public SelectLayoutItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public SelectLayoutItem(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.select_layout_item, this);
		layout = (RelativeLayout) view.findViewById(R.id.select_item_layout);
		imageView = (ImageView) view.findViewById(R.id.select_item_img);
		textView = (TextView) view.findViewById(R.id.select_item_text);
	}

	/**
	 * Stores the state and redraws at once; later changes to the object show only after another
	 * call.
	 */
	public void setItemState(ItemState itemState)
	{
		this.itemState = itemState;
		updateView();
	}

	private void updateView()
	{
		if (itemState != null)
		{
			if (!itemState.isCanSelected())
			{
				sellAll();
			}
			else if (itemState.isSelected())
			{
				selectedState();
			}
			else
			{
				normalState();
			}
		}
	}

	private void normalState()
	{
		imageView.setVisibility(View.GONE);
		textView.setText(itemState.getText());
		layout.setBackgroundResource(R.drawable.white_bg);
	}

	private void selectedState()
	{
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.qq_select);
		textView.setText(itemState.getText());
		layout.setBackgroundResource(R.drawable.white_bg_select);
	}

	/**
	 * Used for entries that cannot be selected; the label still shows the entry text.
	 */
	private void sellAll()
	{
		imageView.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.qq_sell_all);
		textView.setText(itemState.getText());
		layout.setBackgroundResource(R.drawable.gray_bg);
	}

	/**
	 * Carries one choice: its label, the value reported when it is chosen, and the selectable and
	 * selected flags. canSelected defaults to true and selected to false.
	 */
	public static class ItemState
	{
		private boolean canSelected = true;
		private boolean selected = false;
		private String text;
		private String value;
		private int textSize;
		private int textColor;

		/**
		 * selected starts false; only a later setSelected call changes it.
		 */
		public ItemState(boolean canSelected, String text, String value)
		{
			super();
			this.canSelected = canSelected;
			this.text = text;
			this.value = value;
		}

		public String getText()
		{
			return text;
		}

		public void setText(String text)
		{
			this.text = text;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}

		public boolean isCanSelected()
		{
			return canSelected;
		}

		public void setCanSelected(boolean canSelected)
		{
			this.canSelected = canSelected;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}

		public int getTextSize()
		{
			return textSize;
		}

		public void setTextSize(int textSize)
		{
			this.textSize = textSize;
		}

		public int getTextColor()
		{
			return textColor;
		}

		public void setTextColor(int textColor)
		{
			this.textColor = textColor;
		}

	}
}
