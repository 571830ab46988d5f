/*
 * An adapter that shows each voice record as one text row, aligned to the end for the user's own
 * records and to the start for the device's. It plays a record with a single MediaPlayer that it
 * owns. Only one record plays at a time: play() releases any earlier player first, and completion,
 * failure or release() clear the playing mark and redraw the list.
 */
package com.fw.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.xinmai.gdchb.R;

import java.util.List;

/**
 * Rows of voice records, the user's on the right and the device's on the left; tapping a row
 * plays its sound, and release() stops what is playing.
 */
public class VoiceAdapter extends BaseAdapter {
	private final Context context;
	private final List<VoiceItem> items;
	private MediaPlayer player;
	/**
	 * Position of the row now playing, or -1 when nothing plays. getView uses it to pick the
	 * "playing" text.
	 */
	private int playing = -1;

	public VoiceAdapter(Context context, List<VoiceItem> items) {
		this.context = context;
		this.items = items;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView. Otherwise a new row is built.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		VoiceItem item = items.get(position);
		row.setPadding(24, 16, 24, 16);
		row.setGravity(item.isMine() ? Gravity.END : Gravity.START);
		// Both format strings receive the record's create time and length. Only the playing row
		// uses the alternative text.
		row.setText(context.getString(position == playing ? R.string.voice_row_playing : R.string.voice_row,
				item.getCreateTime(), item.getLength()));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(position);
			}
		});
		return row;
	}

	private void play(int position) {
		// Stops and frees any earlier player and clears its mark, so starting a new record never
		// overlaps the old one.
		release();
		player = new MediaPlayer();
		try {
			player.setDataSource(items.get(position).getPath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Frees the player once the sound ends, so the playing mark goes away without
					// user action.
					release();
				}
			});
			// prepare() is synchronous and runs on the caller's thread before start().
			player.prepare();
			player.start();
			playing = position;
		} catch (Exception e) {
			// Any failure from setting the source, preparing or starting frees the half-built
			// player and reports it with a short toast.
			release();
			Toast.makeText(context, R.string.voice_play_failed, Toast.LENGTH_SHORT).show();
		}
		// Redraws the rows so the newly playing row shows its playing text.
		notifyDataSetChanged();
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		// Notifies the list only when a row was marked, so a release with nothing playing causes
		// no redraw.
		if (playing != -1) {
			playing = -1;
			notifyDataSetChanged();
		}
	}
}
