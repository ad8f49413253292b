/*
 * Draws a filled area chart of ChartData points with a stroked outline and three horizontal
 * divider lines at the top, middle and bottom. setData stores the data and calls buildPaths, which
 * maps each value to a screen y with YNormalizer and spreads point indices across the width with
 * PointMapper, then builds the fill and line paths. onSizeChanged rebuilds the paths from the
 * stored data so they match the current size, and onDraw paints whichever paths exist. Colors come
 * from styled attributes with resource defaults, and the fill gradient shader is recreated on
 * every rebuild to span the current height.
 */
package com.yandex.suggest.richview.view.stocks;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.yandex.suggest.model.fact.ChartData;
import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import java.util.Collections;

/**
 * Виджет с графиком
 */
public final class ChartView extends View {
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Four colors are read by index from the SuggestChartView styleable, and each one falls
        // back to a default color resource when its attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuggestChartView);
        lineColor = typedArray.getColor(5,
                ResourcesCompat.getColor(getResources(), R.color.suggest_richview_chart_line_color_default, null));
        gradientUpColor = typedArray.getColor(4,
                ResourcesCompat.getColor(getResources(), R.color.suggest_richview_chart_gradient_up_color_default, null));
        gradientDownColor = typedArray.getColor(3,
                ResourcesCompat.getColor(getResources(), R.color.suggest_richview_chart_gradient_down_color_default, null));
        dividerColor = typedArray.getColor(2,
                ResourcesCompat.getColor(getResources(), R.color.suggest_richview_chart_divider_color_default, null));
        // Recycling comes only after all four reads, because a TypedArray must not be read once it
        // is recycled.
        typedArray.recycle();

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.suggest_richview_chart_line_width));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        // Before layout getHeight() returns 0, so buildPaths later replaces this shader with one
        // sized to the measured height.
        fillPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), gradientUpColor, gradientDownColor,
                Shader.TileMode.CLAMP));
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);

        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(getResources().getDimension(R.dimen.suggest_richview_chart_divider_width));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Both paths stay null until setData runs, so before data arrives only the dividers are
        // drawn.
        if (fillPath != null) {
            canvas.drawPath(fillPath, fillPaint);
        }
        if (linePath != null) {
            canvas.drawPath(linePath, linePaint);
        }

        // Отрисовка линий кратности
        float dy = dividerPaint.getStrokeWidth() / 2 + 0;
        // The top and bottom lines are inset by half the stroke width so the whole stroke stays
        // inside the canvas; with a 2 px stroke and 100 px height they sit at y 1, 50 and 99.
        canvas.drawLine(0, dy, getWidth(), dy, dividerPaint);
        dy = canvas.getHeight() / 2f;
        canvas.drawLine(0, dy, getWidth(), dy, dividerPaint);
        dy = canvas.getHeight() - dividerPaint.getStrokeWidth() / 2;
        canvas.drawLine(0, dy, getWidth(), dy, dividerPaint);
    }

    /**
     * Указать активные данные для графика
     */
    public void setData(@NonNull ChartData data) {
        // The data is kept so onSizeChanged can rebuild later. When called before layout,
        // buildPaths maps everything onto a zero-size area.
        this.chartData = data;
        buildPaths(data);
    }

    /**
     * Converts data points to view coordinates and stores a closed fill path and an open line
     * path. Point i becomes (i * width / (n - 1), normalized y), so with 5 points and width 400
     * the x values are 0, 100, 200, 300 and 400.
     */
    private void buildPaths(@NonNull ChartData data) {
        float width = getWidth();
        float height = getHeight();

        Iterable<Double> values = data.getPoints();
        final YNormalizer normalizer = new YNormalizer(height, data);
        final PointMapper pointMapper = new PointMapper(width, data);
        final List<PointF> mapped = new ArrayList<>();
        int index = 0;
        for (Double value : values) {
            mapped.add(pointMapper.invoke(index++, normalizer.invoke(value.doubleValue()).floatValue()));
        }
        // Copies the mapped points into a list in the same order. An empty input gives an empty
        // list, and a single point gives a singleton list.
        Iterator iterator = mapped.iterator();

        // Собираем точки графика в список
        List points;
        if (!iterator.hasNext()) {
            points = Collections.emptyList();
        } else {
            Object point = iterator.next();
            if (iterator.hasNext()) {
                ArrayList<Object> list = new ArrayList<>();
                while (true) {
                    list.add(point);
                    if (!iterator.hasNext()) {
                        break;
                    }
                    point = iterator.next();
                }
                points = list;
            } else {
                points = Collections.singletonList(point);
            }
        }

        // The fill starts at the bottom-left corner, passes through every point to the
        // bottom-right corner and closes, covering the area under the line.
        Path fillPath = new Path();
        fillPath.moveTo(0, height);
        for (PointF p : (List<PointF>) points) {
            fillPath.lineTo(p.x, p.y);
        }
        fillPath.lineTo(width, height);
        fillPath.close();
        this.fillPath = fillPath;

        Path path = new Path();
        // With no points this throws after fillPath has already been replaced by a bare baseline,
        // and linePath keeps its value from the previous call.
        if (points.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        float startX = ((PointF) points.get(0)).x;
        if (points.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        // Starting at the first point keeps the outline open. The loop then repeats that first
        // point as a zero-length segment.
        path.moveTo(startX, ((PointF) points.get(0)).y);
        for (PointF p : (List<PointF>) points) {
            path.lineTo(p.x, p.y);
        }

        linePath = path;

        // Переинициализация паинта для градиента в соответствии с размером
        fillPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), gradientUpColor, gradientDownColor,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The paths depend on width and height, so a size change rebuilds them from the stored
        // data. Before setData there is nothing to rebuild.
        if (chartData != null) {
            buildPaths(chartData);
        }
    }

    /**
     * Cached paths in view coordinates, written by buildPaths and read by onDraw.
     */
    @Nullable
    private Path linePath;

    @Nullable
    private Path fillPath;

    /**
     * The last data passed to setData, kept so the paths can be rebuilt after a resize.
     */
    @Nullable
    private ChartData chartData;

    @ColorInt
    private int lineColor;

    @ColorInt
    private int gradientUpColor;

    @ColorInt
    private int gradientDownColor;

    @ColorInt
    private int dividerColor;

    private final Paint linePaint = new Paint();

    private final Paint fillPaint = new Paint();

    private final Paint dividerPaint = new Paint();
}
