/*
 * Binds a list of actions to the grid found by id in the given root view. Each cell shows an
 * action's title, and a tap calls that action's onClick. Positions map straight to list indexes.
 */
package com.brabera.chat.biz.inputpanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brabera.chat.biz.inputpanel.action.BaseAction;
import com.hainan.liaodekaidef.R;

import java.util.List;

/**
 * Fills the "more" grid (R.id.actionsLayout) with the actions; a tap runs the action.
 */
public class ActionsPanel {
    public static void bind(View rootView, final List<BaseAction> actions) {
        // bind does not call setContainer or setIndex. Actions that use their container or request
        // codes need those set before a tap.
        GridView grid = rootView.findViewById(R.id.actionsLayout);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return actions.size();
            }

            @Override
            public Object getItem(int position) {
                return actions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as TextViews and only their text changes.
                TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                view.setText(actions.get(position).getTitle());
                view.setPadding(8, 24, 8, 24);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> actions.get(position).onClick());
    }
}
