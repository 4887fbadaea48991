package wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralviria.pinganyun.R;

import wheel.widget.views.ArrayWheelAdapter;
import wheel.widget.views.WheelView;

/**
 * Picks one name on a wheel (layout dialog_myinfo_changeaddress): "sure" hands the current name to
 * the OnAddressCListener and closes, "cancel" only closes.
 */
public class ChangeAddressDialog extends Dialog {
	public interface OnAddressCListener {
		void onClick(String name);
	}

	private final WheelView wheel;
	private OnAddressCListener addressListener;

	public ChangeAddressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_myinfo_changeaddress);
		wheel = (WheelView) findViewById(R.id.wv_address_province);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = wheel.getAdapter() == null ? null : wheel.getAdapter().getItem(wheel.getCurrentItem());
				if (name != null && addressListener != null) {
					addressListener.onClick(name);
				}
				dismiss();
			}
		});
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setmProvinceDatas(String[] datas) {
		wheel.setAdapter(new ArrayWheelAdapter(datas));
	}

	public void setAddresskListener(OnAddressCListener listener) {
		addressListener = listener;
	}
}
