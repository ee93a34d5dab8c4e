// Stand-in for AChartEngine's org.achartengine.chart.BarChart (not served by any registry): only
// its Type, the way bars of several series share one x value (DEFAULT: side by side).
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
