/*
 * Measures the children of a constraint container, first through the container's dependency graph
 * and then through a measure callback. When optimization flags 128 or 64 are set, no child is
 * chained or a Guide, and both axes are exact or flag 128 is set, measure tries to solve sizes
 * directly and returns early once both axes are solved. Otherwise each eligible child is measured
 * once, finish() is called, and the children with match-constraint behaviour (3) on either axis
 * are gathered into pendingWidgets. Those are then re-measured for up to two passes, and the
 * container is reset to its starting size after each changed pass. All callback traffic goes
 * through one shared MeasureState, which measureWidget fills before each callback and reads back
 * after it.
 */
package layout;

import java.util.ArrayList;

import app.layout.Barrier;
import app.layout.ConstraintAnchor;
import app.layout.ConstraintWidget;
import app.layout.ConstraintWidgetContainer;
import app.layout.Flags;
import app.layout.Group;
import app.layout.Guide;
import app.layout.Helper;

public final class ConstraintMeasurer {
    /**
     * Supplies the minimum sizes used as the floor for growth, and receives onLayoutChanged after
     * every size reset; it can differ from the container passed to measure.
     */
    private ConstraintWidgetContainer root;

    /**
     * Rebuilt by collectWrapWidgets on every measure call and read by index afterwards, so its
     * contents belong to the most recent measure call only.
     */
    private final ArrayList<ConstraintWidget> pendingWidgets = new ArrayList<>();

    public ConstraintMeasurer(ConstraintWidgetContainer root) {
        this.root = root;
    }


    /**
     * Two-way record between measurer and callback: the mode, width, height and pass fields are
     * inputs, the measured fields, needsRemeasure and inLayout are outputs.
     */
    public static final class MeasureState {
        public int widthMode;
        public int heightMode;
        public int width;
        public int height;
        public int measuredWidth;
        public int measuredHeight;
        public boolean needsRemeasure;
        public int measuredBaseline;
        /**
         * Reset to false before each callback; measureWidget returns it, and measure ORs it into
         * its remeasure flag.
         */
        public boolean inLayout;
        /**
         * 0 for the first child loop, 1 for Guides and the first pending pass, 2 for the second
         * pending pass; reset to 0 after every callback.
         */
        public int pass;
    }

    public interface MeasureCallback {

        /**
         * Expected to write measuredWidth, measuredHeight, measuredBaseline and needsRemeasure,
         * because the measurer copies them straight onto the widget.
         */
        void measureChild(ConstraintWidget widget, MeasureState measureState);

        /**
         * Called once after the first loop over children, even if every child was skipped.
         */
        void finish();
    }

    /**
     * A single instance is reused for every widget, so any output the callback leaves unset keeps
     * the previous widget's value.
     */
    private MeasureState measureState  = new MeasureState();



    /**
     * Loads the widget's behaviours and current size into measureState, calls the callback, then
     * writes the measured size, baseline and remeasure flag back onto the widget; the return value
     * tells whether the callback set inLayout.
     */
    private boolean measureWidget(MeasureCallback measureCallback,
                                  ConstraintWidget measured,
                                  int pass) {

        measureState.widthMode = measured.dimensionBehaviours[0];
        measureState.heightMode = measured.dimensionBehaviours[1];
        measureState.width = measured.getWidth();
        measureState.height = measured.getHeight();
        measureState.inLayout = false;
        measureState.pass = pass;
        boolean matchWidth = measureState.widthMode == 3;
        boolean matchHeight = measureState.heightMode == 3;
        boolean ratio = matchWidth && measured.dimensionRatio > 0;

        boolean ratioHeight = matchHeight && measured.dimensionRatio > 0;
        // When an axis is match-constraint (3) with a positive ratio and a resolved default of 4,
        // the callback sees mode 1 on that axis instead of 3; the widget's own behaviour array is
        // not changed.
        if (ratio && measured.resolvedMatchConstraintDefault[0] == 4) {
            measureState.widthMode = 1;
        }
        if (ratioHeight && measured.resolvedMatchConstraintDefault[1] == 4) {
            measureState.heightMode = 1;
        }

        measureCallback.measureChild(measured, measureState);

        measured.setWidth(measureState.measuredWidth);
        measured.setHeight(measureState.measuredHeight);
        measured.setNeedsRemeasure(measureState.needsRemeasure);
        measured.setBaseline(measureState.measuredBaseline);

        // Clears pass so that a leftover pass number is not seen by a later caller before it sets
        // its own.
        measureState.pass = 0;

        return measureState.inLayout;
    }

    /**
     * Size modes compare against 1073741824; widthSize and heightSize are capped by the
     * container's max width and height before they are applied.
     */
    public void measure(ConstraintWidgetContainer container, int optimizationlevel, int widthMode, int widthSize,
                        int heightMode, int heightSize) {
        MeasureCallback measureCallback = container.getMeasurer();
        int childCount = container.children.size();
        int startWidth = container.getWidth();
        int startHeight = container.getHeight();
        boolean optimizeWrap = Flags.isFlagSet(optimizationlevel, 128);
        // Flag 128 implies the direct path as well, so either flag 64 or flag 128 starts the check
        // below.
        boolean dimensionComputed = optimizeWrap || Flags.isFlagSet(optimizationlevel, 64);

        if (dimensionComputed) {
            for (int i = 0; i < childCount; i++) {
                ConstraintWidget child = container.children.get(i);
                boolean matchWidth = child.dimensionBehaviours[0] == 3;
                boolean matchHeight = child.dimensionBehaviours[1] == 3;
                boolean ratio = matchWidth && matchHeight && child.dimensionRatio > 0;
                // The ratio terms add nothing, because any child in either chain, or any Guide,
                // already turns off the direct path and ends the scan.
                if ((child.isInHorizontalChain() && ratio)
                        || (child.isInVerticalChain() && ratio)
                        || child instanceof Guide
                        || child.isInHorizontalChain()
                        || child.isInVerticalChain()
                        ) {
                    dimensionComputed = false;
                    break;
                }
            }
        }
        // 1073741824 is the exact measure mode
        boolean enabled = (widthMode == 1073741824
                && heightMode == 1073741824) || optimizeWrap;
        // The direct path needs both eligible children and either two exact axes or flag 128.
        boolean computeMeasures = dimensionComputed && enabled;

        boolean allSolved = false;
        int solverPasses = 0;
        if (computeMeasures) {
            // Example: max width 500 and widthSize 800 give 500; the container is only resized,
            // and the graph only invalidated, on an exact axis whose width differs.
            int widthConstraintsSatisfied = Math.min(container.getMaxWidth(), widthSize);
            int heightConstraintsSatisfied = Math.min(container.getMaxHeight(), heightSize);
            if (widthMode == 1073741824 && container.getWidth() != widthConstraintsSatisfied) {
                container.setWidth(widthConstraintsSatisfied);
                container.dependencyGraph.invalidateGraph();
            }
            if (heightMode == 1073741824 && container.getHeight() != heightConstraintsSatisfied) {
                container.setHeight(heightConstraintsSatisfied);
                container.dependencyGraph.invalidateGraph();
            }
            // With both axes exact, one directMeasure call covers both and counts as two passes;
            // otherwise each exact axis is solved on its own after directMeasureSetup, and every
            // failure clears allSolved.
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                allSolved = container.dependencyGraph.directMeasure(optimizeWrap);
                solverPasses = 2;
            } else {
                container.dependencyGraph.directMeasureSetup();
                allSolved = true;
                if (widthMode == 1073741824) {
                    allSolved = container.dependencyGraph.directMeasureWithOrientation(0, optimizeWrap)
                            & allSolved;
                    solverPasses++;
                }
                if (heightMode == 1073741824) {
                    allSolved = container.dependencyGraph.directMeasureWithOrientation(1, optimizeWrap)
                            & allSolved;
                    solverPasses++;
                }
            }
            // Copies the solved runs back into widgets only when every attempted axis solved.
            if (allSolved) {
                container.updateFromRuns(widthMode == 1073741824,
                        heightMode == 1073741824);
            }
        }

        // Only a full two-axis solve skips callback measuring; a solve of one axis still falls
        // through to the child loop.
        if (allSolved && solverPasses == 2) {
            return;
        }
        // Saved so the level can be restored at the end of the slow path.
        int startOptimisationLevel = container.getOptimizationLevel();
        if (childCount > 0) {
            int direct = container.children.size();
            // With flag 64 active, children whose horizontal and vertical run dimensions are both
            // resolved are left to the graph and not measured again.
            boolean allDirectDependents = container.optimizeFor(64);


            MeasureCallback measureCallback2 = container.getMeasurer();
            for (int i = 0; i < direct; i++) {
                ConstraintWidget child = container.children.get(i);
                if (child instanceof Group) {
                    continue;
                }
                if (child instanceof Barrier) {
                    continue;
                }
                if (child.isInVirtualLayout()) {
                    continue;
                }
                if (allDirectDependents) {
                    if (child.horizontalRun != null && child.verticalRun != null) {
                        if (child.horizontalRun.dimension.resolved && child.verticalRun.dimension.resolved) {
                            continue;
                        }
                    }
                }

                int widthMode2 = child.getDimensionBehaviour(0);
                int heightMode2 = child.getDimensionBehaviour(1);
                boolean skip = false;
                // A child that is match-constraint on both axes, with neither default equal to 1,
                // is never measured here.
                if (widthMode2 == 3 && child.matchConstraintDefaultWidth != 1
                        && heightMode2 == 3 && child.matchConstraintDefaultHeight != 1) {
                    skip = true;
                }
                // Under optimization 1, non-Guide children are skipped if they are
                // match-constraint with default 0 on one axis but not the other and are not in a
                // horizontal chain, or if they have a positive ratio on any match-constraint axis.
                if (!skip && container.optimizeFor(1) && !(child instanceof Guide)) {
                    if (widthMode2 == 3 && child.matchConstraintDefaultWidth == 0) {
                        if (heightMode2 != 3
                                && !child.isInHorizontalChain()) {
                            skip = true;
                        }
                    }
                    if (heightMode2 == 3 && child.matchConstraintDefaultHeight == 0) {
                        if (widthMode2 != 3
                                && !child.isInHorizontalChain()) {
                            skip = true;
                        }
                    }
                    if ((widthMode2 == 3
                            || heightMode2 == 3)
                            && child.dimensionRatio > 0) {
                        skip = true;
                    }
                }

                if (skip) {
                    continue;
                }

                measureWidget(measureCallback2, child, 0);

            }
            measureCallback2.finish();
        }
        // Collection invalidates the dependency graph, and applyDimensions resets the container to
        // the width and height it had on entry.
        collectWrapWidgets(container);
        int wrapContentWidgetCount = pendingWidgets.size();
        if (childCount > 0) {
            applyDimensions(container, startWidth, startHeight);
        }

        if (wrapContentWidgetCount > 0) {
            // Behaviour 2 on the container's axis allows maxWidth or maxHeight to grow past the
            // current size from children's edges.
            boolean wrap_width = container.dimensionBehaviours[0] == 2;
            boolean wrap_height = container.dimensionBehaviours[1] == 2;
            int width = container.getWidth();
            int height = container.getHeight();
            // The floor is the larger of the current container size and the root's minimum.
            int maxWidth = Math.max(width, root.getMinWidth());
            int maxHeight = Math.max(height, root.getMinHeight());
            boolean remeasure = false;
            for (int i = 0; i < wrapContentWidgetCount; i++) {
                ConstraintWidget widget = pendingWidgets.get(i);
                // Guides in the pending list are measured first, with pass 1; any change in size
                // marks the layout for remeasure.
                if (widget instanceof Guide) {
                    int oldWidth = widget.getWidth();
                    int oldHeight = widget.getHeight();
                    remeasure |= measureWidget(measureCallback, widget, 1);
                    int baseline = widget.getWidth();
                    int newHeight = widget.getHeight();
                    if (baseline != oldWidth) {
                        widget.setWidth(baseline);
                        // Example: right edge 620, right margin 16 and maxWidth 600 give maxWidth
                        // 636.
                        if (wrap_width && widget.getRight() > maxWidth) {
                            maxWidth = Math.max(maxWidth, widget.getAnchor(ConstraintAnchor.Type.RIGHT).getMargin()
                                    + widget.getRight());
                        }
                        remeasure = true;
                    }
                    if (newHeight != oldHeight) {
                        widget.setHeight(newHeight);
                        if (wrap_height && widget.getBottom() > maxHeight) {
                            maxHeight = Math.max(maxHeight, widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getMargin()
                                    + widget.getBottom());
                        }
                        remeasure = true;
                    }
                }

            }
            // Pass j=0 sends pass 1 to the callback and j=1 sends pass 2; a pass with no change
            // ends the loop early.
            int numPasses = 2;
            for (int j = 0; j < numPasses; j++) {
                for (int i = 0; i < wrapContentWidgetCount; i++) {
                    ConstraintWidget widget = pendingWidgets.get(i);
                    // Non-Guide helpers, groups, widgets with visibility 8, Guides (already
                    // handled above) and, on the direct path, widgets with both runs resolved are
                    // not re-measured.
                    if ((widget instanceof Helper
                            && !(widget instanceof Guide))
                            || widget instanceof Group) {
                        continue;
                    }
                    if (widget.getVisibility() == 8) {
                        continue;
                    }
                    if (computeMeasures) {
                        if (widget.horizontalRun.dimension.resolved && widget.verticalRun.dimension.resolved) {
                            continue;
                        }
                    }
                    if (widget instanceof Guide) {
                        continue;
                    }
                    int oldWidth = widget.getWidth();
                    int oldHeight = widget.getHeight();
                    int oldBaseline = widget.getBaseline();
                    int pass = j == 1 ? 2 : 1;
                    remeasure |= measureWidget(measureCallback, widget, pass);
                    int baseline = widget.getWidth();
                    int newHeight = widget.getHeight();
                    if (baseline != oldWidth) {
                        widget.setWidth(baseline);
                        if (wrap_width && widget.getRight() > maxWidth) {
                            maxWidth = Math.max(maxWidth, widget.getAnchor(ConstraintAnchor.Type.RIGHT).getMargin()
                                    + widget.getRight());
                        }
                        remeasure = true;
                    }
                    if (newHeight != oldHeight) {
                        widget.setHeight(newHeight);
                        if (wrap_height && widget.getBottom() > maxHeight) {
                            maxHeight = Math.max(maxHeight, widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getMargin()
                                    + widget.getBottom());
                        }
                        remeasure = true;
                    }
                    // A baseline change alone is enough to force another pass, even when the size
                    // is unchanged.
                    if (widget.hasBaseline()) {
                        if (oldBaseline != widget.getBaseline()) {
                            remeasure = true;
                        }
                    }
                }
                // After a changed pass the container goes back to its starting size and the flag
                // is cleared, so the next pass starts clean.
                if (remeasure) {
                    applyDimensions(container, startWidth, startHeight);
                    remeasure = false;
                } else {
                    break;
                }
            }
            // If the flag is still set, the container is reset and then raised to maxWidth or
            // maxHeight where it is smaller, followed by one more reset.
            if (remeasure) {
                applyDimensions(container, startWidth, startHeight);
                boolean needsReMeasure = false;
                if (container.getWidth() < maxWidth) {
                    container.setWidth(maxWidth);
                    needsReMeasure = true;
                }
                if (container.getHeight() < maxHeight) {
                    container.setHeight(maxHeight);
                    needsReMeasure = true;
                }
                if (needsReMeasure) {
                    applyDimensions(container, startWidth, startHeight);
                }
            }
        }
        // Restores the level read before the child loop; the early return above leaves this step
        // out.
        container.setOptimizationLevel(startOptimisationLevel);
    }

    /**
     * Selects children that are match-constraint (3) on at least one axis; measure relies on this
     * list for its later passes.
     */
    public void collectWrapWidgets(ConstraintWidgetContainer container) {
        pendingWidgets.clear();
        int widgetCount = container.children.size();
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget child = container.children.get(i);
            if (child.dimensionBehaviours[0] == 3 || child.dimensionBehaviours[1] == 3) {
                pendingWidgets.add(child);
            }
        }
        // Invalidated so that the graph is rebuilt after the children were measured.
        container.dependencyGraph.invalidateGraph();
    }

    // The minimum size is cleared while the size is applied, then restored
    private void applyDimensions(ConstraintWidgetContainer container, int width, int height) {
        int oldMinWidth = container.getMinWidth();
        int oldMinHeight = container.getMinHeight();
        container.setMinWidth(0);
        container.setMinHeight(0);
        container.setWidth(width);
        container.setHeight(height);
        container.setMinWidth(oldMinWidth);
        container.setMinHeight(oldMinHeight);
        root.onLayoutChanged();
    }
}
