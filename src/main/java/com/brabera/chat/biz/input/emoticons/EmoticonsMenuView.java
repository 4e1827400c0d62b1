/*
 * Builds a seven-column grid whose cells are the twelve fixed emojis, a delete key, then one entry
 * per file in the app's emoticons folder, all shown as text. A tap reports the item to the
 * listener set through setEmoticonClickListener, with a type that tells the item kind. The items
 * list is filled once in the constructor, so files added later appear only in a new view.
 */
package com.brabera.chat.biz.input.emoticons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabera.chat.biz.input.emoticons.data.EmoticonEntity;
import com.brabera.chat.biz.input.emoticons.emoji.EmojiItem;
import com.brabera.chat.biz.input.emoticons.emoji.EmoticonClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon picker: unicode emojis, the delete key, then the image emoticons stored under
 * files/emoticons (each named after its file).
 */
public class EmoticonsMenuView extends LinearLayout {
    private static final int[] EMOJIS = {0x1F600, 0x1F602, 0x1F60D, 0x1F618, 0x1F61C, 0x1F622, 0x1F621, 0x1F44D, 0x1F44F, 0x1F339, 0x2764, 0x1F389};
    /**
     * Marker object for the delete cell, matched by identity, so it can sit in the same list as
     * the entries.
     */
    private static final Object DELETE = new Object();
    private final List<Object> items = new ArrayList<>();
    private EmoticonClickListener listener;

    public EmoticonsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int cp : EMOJIS) items.add(new EmojiItem(new String(Character.toChars(cp))));
        items.add(DELETE);
        // listFiles gives null when the folder is missing, which leaves only the emojis and
        // delete; the order of the files it returns is not defined.
        File[] files = new File(context.getFilesDir(), "emoticons").listFiles();
        if (files != null) {
            for (File f : files) {
                // Strips the last extension: smile.png gives [smile], a.b.gif gives [a.b], and a
                // name without a dot is kept whole.
                String name = f.getName().replaceFirst("\\.[^.]*$", "");
                items.add(new EmoticonEntity(f.toURI().toString(), "[" + name + "]"));
            }
        }
        GridView grid = new GridView(context);
        // The thirteen fixed cells fill row one with seven emojis and row two with five emojis and
        // delete, so the first image emoticon takes the last cell of row two.
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                Object item = items.get(position);
                // Image emoticons show their bracketed name, not the image.
                view.setText(item == DELETE ? "⌫" : item instanceof EmojiItem ? ((EmojiItem) item).text : ((EmoticonEntity) item).name);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Taps before a listener is set are ignored.
            if (listener == null) return;
            Object item = items.get(position);
            // Delete sends null data and type 0. Emojis send the EmojiItem with type 1, and image
            // emoticons send the EmoticonEntity with type 2.
            if (item == DELETE) listener.onEmoticonClick(null, 0, true);
            else listener.onEmoticonClick(item, item instanceof EmojiItem ? 1 : 2, false);
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEmoticonClickListener(EmoticonClickListener listener) {
        this.listener = listener;
    }
}
