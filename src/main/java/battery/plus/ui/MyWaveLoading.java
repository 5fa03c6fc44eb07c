package battery.plus.ui;

import android.content.Context;
import android.util.AttributeSet;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * The battery screen's wave gauge under the app's own name.
 */
public class MyWaveLoading extends WaveLoadingView {

    public MyWaveLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
