package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

/**
 * Stand-in for the chart library's chart view: draws each value of the dataset's series as a bar
 * rising from the bottom, side by side across the width, on a scale from 0 to the largest value.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final Paint paint = new Paint();

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset) {
        super(context);
        this.dataset = dataset;
        paint.setColor(Color.GREEN);
    }

    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double maxValue = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            for (int i = 0; i < dataset.getSeriesAt(s).getItemCount(); i++) {
                maxValue = Math.max(maxValue, dataset.getSeriesAt(s).getY(i));
            }
        }
        if (maxValue <= 0) {
            return;
        }
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            float barWidth = (float) getWidth() / series.getItemCount();
            for (int i = 0; i < series.getItemCount(); i++) {
                float top = getHeight() * (1 - (float) (series.getY(i) / maxValue));
                canvas.drawRect(i * barWidth + 1, top, (i + 1) * barWidth - 1, getHeight(), paint);
            }
        }
    }
}
