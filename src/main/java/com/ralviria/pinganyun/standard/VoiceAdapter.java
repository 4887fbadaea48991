package com.ralviria.pinganyun.standard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralviria.pinganyun.R;

import java.util.List;
import java.util.Map;

/**
 * The live view's list of voice messages sent to the camera: each row shows the message's length
 * and when it was sent, and holds its file's path (hidden) for playing it again.
 */
public class VoiceAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Map<String, String>> voices;

	public VoiceAdapter(Context context, List<Map<String, String>> voices) {
		this.inflater = LayoutInflater.from(context);
		this.voices = voices;
	}

	@Override
	public int getCount() {
		return voices.size();
	}

	@Override
	public Object getItem(int position) {
		return voices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.voice_item, parent, false);
		}
		Map<String, String> voice = voices.get(position);
		((TextView) view.findViewById(R.id.voice_length_tv)).setText(voice.get("filetime"));
		((TextView) view.findViewById(R.id.voice_ctreatetime_tv)).setText(voice.get("createtime"));
		((TextView) view.findViewById(R.id.voice_filepath_tv)).setText(voice.get("filepath"));
		return view;
	}
}
