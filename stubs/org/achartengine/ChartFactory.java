// Stand-in for AChartEngine's org.achartengine.ChartFactory (not served by any registry): makes
// the chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
                                                DefaultRenderer renderer) {
        // There are no argument checks here, unlike AChartEngine, which throws
        // IllegalArgumentException for null arguments or mismatched counts.
        return new GraphicalView(context, dataset, null, renderer);
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, null, dataset, renderer);
    }
}
