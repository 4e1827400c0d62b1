/*
 * A two-choice picker screen that returns one setting value to the screen that launched it. The
 * launching Intent's "type" extra picks the title and the pair of options, and its "value" extra
 * picks the row shown as selected. onCreate binds the views in findViews, then initOptions fills
 * the option list and installs the adapter. The adapter reads the activity's options and
 * selectedIndex directly, so a row tap only needs to update the index and redraw. OK sends back
 * type, value and value_name through setResult, while cancel closes with no result data.
 */
package com.brabera.chat.biz.sweetcircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hainan.liaodekaidef.R;
import com.brabera.chat.base.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CPFXSweetCircleOptionsActivity extends BaseActivity implements View.OnClickListener {

	private View cancelView;
	private TextView titleView;
	private View okView;
	private ListView listView;
	private List<OptionItem> options = new ArrayList<OptionItem>();
	/**
	 * Position of the highlighted row in options, starting from the Intent's "value" extra.
	 */
	private int selectedIndex;
	private int type;

	private void initOptions() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// The incoming value is used as a row position; this matches because each option's value
		// equals its position (0 or 1).
		selectedIndex = intent.getIntExtra("value", 0);
		if (type == 1) {
			titleView.setText("谁可以看");
			options.add(new OptionItem(0, "好友可见"));
			options.add(new OptionItem(1, "仅自己可见"));
		} else if (type == 2) {
			titleView.setText("官方推荐");
			options.add(new OptionItem(0, "允许推荐"));
			options.add(new OptionItem(1, "拒绝推荐"));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row that is already selected returns early and skips the redraw.
				if (selectedIndex == position) {
					return;
				}
				selectedIndex = position;
				((OptionsAdapter) listView.getAdapter()).notifyDataSetChanged();

			}
		});
		listView.setAdapter(new OptionsAdapter(this));
	}

	public void findViews() {
		cancelView = findViewById(R.id.sweet_circle_options_cancel);
		cancelView.setOnClickListener(this);

		okView = findViewById(R.id.sweet_circle_options_ok);
		okView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.sweet_circle_options_title);
		listView = (ListView) findViewById(R.id.sweet_circle_options_listview);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sweet_circle_options_cancel:
			finish();			
			break;
		case R.id.sweet_circle_options_ok:
			Intent intent = new Intent();
			intent.putExtra("type", type);
			// Example: with type 2 and the second row selected, this returns type 2, value 1 and
			// that row's label as value_name.
			intent.putExtra("value", options.get(selectedIndex).getValue());
			intent.putExtra("value_name", options.get(selectedIndex).getName());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweet_circle_options);
		findViews();
		// initOptions must run after findViews, because it sets text on titleView and attaches
		// listeners and the adapter to listView.
		initOptions();
	}

	private class OptionItem {
		private OptionItem(int value, String name) {
			this.value = value;
			this.name = name;
		}

		private int value;
		private String name;

		public int getValue() {
			return value;
		}

		public String getName() {
			return name;
		}

	}

	private class ViewHolder {
		TextView textView;
		ImageView imageView;
	}

	public class OptionsAdapter extends BaseAdapter {

		private Context context;

		public OptionsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.tags_item_layout, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tagsText);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.selectedimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OptionItem option = options.get(position);
			if (option != null) {
				holder.textView.setText(option.getName());
			}
			// Both branches set the color and the icon, so a recycled row never keeps the
			// highlight from a row it showed earlier.
			if (position == selectedIndex) {
				holder.textView.setTextColor(Color.BLACK);
				holder.imageView.setImageResource(R.drawable.choice_yes);
			} else {
				holder.textView.setTextColor(context.getResources().getColor(
						R.color.gray_99));
				holder.imageView.setImageResource(R.drawable.choice_no);
			}

			return convertView;
		}

	}
}
