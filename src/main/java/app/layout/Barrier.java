/*
 * Places a zero-thickness line at the outermost edge of a set of referenced widgets on one side:
 * the minimum left or top position, or the maximum right or bottom position, plus a margin.
 * applyToSolver first gives its four anchors solver variables. It then tries computeBarrier, which
 * fixes the position directly once every considered widget is ready on that axis. Otherwise it
 * adds, for each widget, an inequality and a weaker equality against that widget's anchor, and
 * ties its own edges together and to the parent. The resolved flag carries computeBarrier's result
 * into applyToSolver and is cleared there, so each pass computes it again.
 */
package app.layout;

import app.solver.Row;
import app.solver.Solver;
import app.solver.StringSpacer;
import app.solver.Variable;

public class Barrier extends HelperWidget {
  /**
   * When false, every loop skips widgets whose isResolvable() returns false.
   */
  private boolean allowsGone = true;
  // 0 = left, 1 = right, 2 = top, 3 = bottom
  private int barrierType = 0;
  /**
   * Added to the extreme position in computeBarrier and used as the offset in the solver rows.
   */
  private int margin = 0;
  /**
   * Set by computeBarrier, consumed and reset by applyToSolver, and reported through needsBounds
   * and isResolvedVertically.
   */
  boolean resolved = false;

  @Override
  public void applyToSolver(Solver s, boolean optimize) {
    // The anchors array is ordered left, right, top, bottom, so barrierType can index it directly.
    anchors[0] = this.left;
    anchors[2] = this.top;
    anchors[1] = this.right;
    anchors[3] = this.bottom;

    for (int i = 0; i < anchors.length; i++) {
      Anchor aAnchor = anchors[i];
      aAnchor.variable = s.createObjectVariable(aAnchor);
    }

    // With an out-of-range type the anchor variables still exist, but no constraint is added.
    if ((barrierType < 0) || (barrierType >= 4))
      return;

    Anchor mTargetAnchor = anchors[barrierType];

    // If computeBarrier returns false, resolved stays false and the solver constraints below are
    // used instead.
    if (!resolved) {
      computeBarrier();
    }

    if (resolved) {
      // Cleared here so the next solver pass computes the barrier again.
      resolved = false;

      // Pins both edges on the barrier's axis to the same coordinate, so the barrier has zero
      // thickness.
      if ((barrierType == 0) || (barrierType == 1)) {
        s.addFixedValue(left.variable, x);
        s.addFixedValue(right.variable, x);
      }
      else if ((barrierType == 2) || (barrierType == 3)) {
        s.addFixedValue(top.variable, y);
        s.addFixedValue(bottom.variable, y);
      }
      return;
    }

    boolean hasMatchConstraintWidgets = false;

    for (int i = 0; i < widgetCount; i++) {
      Widget widget = widgets[i];

      if (!allowsGone) {
        if (!widget.isResolvable()) {
          continue;
        }
      }

      // Looks for a widget whose behaviour on the barrier's axis equals 3 and whose two anchors on
      // that axis both have targets; one such widget is enough to stop the search.
      if (((barrierType == 0) || (barrierType == 1)) && (widget.dimensionBehaviours[0] == 3)
          && (widget.left.target != null) && (widget.right.target != null)) {
        hasMatchConstraintWidgets = true;
        break;
      }
      if (((barrierType == 2) || (barrierType == 3)) && (widget.dimensionBehaviours[1] == 3)
          && (widget.top.target != null) && (widget.bottom.target != null)) {
        hasMatchConstraintWidgets = true;
        break;
      }
    }

    boolean startWrapped = (left.hasDependents()) || (right.hasDependents());
    boolean topWrapped = (top.hasDependents()) || (bottom.hasDependents());

    boolean useHorizontalRelations = false;
    if (!hasMatchConstraintWidgets) {
      // Example: a type 2 barrier with no matching widget and top.hasDependents() true gives true,
      // which raises the strength from 4 to 5.
      useHorizontalRelations = ((barrierType == 0) && (startWrapped)) || (
          (barrierType == 2) && (topWrapped)) || ((barrierType == 1) && (startWrapped)) || (
          (barrierType == 3) && (topWrapped));
    }

    int strength = useHorizontalRelations ? 5 : 4;

    for (int i = 0; i < widgetCount; i++) {
      Widget widget = widgets[i];

      if (!allowsGone) {
        if (!widget.isResolvable()) {
          continue;
        }
      }
      // Each widget's anchor on the barrier's side gets a fresh variable, which replaces that
      // anchor's variable.
      Variable widgetAnchor = s.createObjectVariable(widget.anchors[barrierType]);

      Anchor targetAnchor = widget.anchors[barrierType];
      targetAnchor.variable = widgetAnchor;

      int offsetType = 0;
      Anchor widgetTarget = targetAnchor.target;
      // When the widget's anchor is attached to this barrier, that anchor's margin is folded into
      // the offset.
      if ((widgetTarget != null) && (widgetTarget.owner == this)) {
        offsetType = targetAnchor.margin;
      }

      // Left and top barriers get a lower-than row with offset margin - offsetType, and right and
      // bottom barriers a greater-than row with margin + offsetType. This matches the minimum and
      // maximum taken in computeBarrier, and the slack has zero strength.
      if ((barrierType == 0) || (barrierType == 2)) {
        Row constraint = s.createRow();
        Variable extra =
            s.createSlackVariable();
        extra.strength = 0;

        constraint.createRowLowerThan(mTargetAnchor.variable, widgetAnchor, extra, margin - offsetType);

        s.addConstraint(constraint);
      }
      else {
        Row constraint = s.createRow();
        Variable extra =
            s.createSlackVariable();
        extra.strength = 0;

        constraint.createRowGreaterThan(mTargetAnchor.variable, widgetAnchor, extra, margin + offsetType);

        s.addConstraint(constraint);
      }

      // All four types add this equality with margin + offsetType at the strength chosen above.
      s.addEquality(mTargetAnchor.variable, widgetAnchor, margin + offsetType, strength);
    }

    // The opposite edge follows the target edge at strength 8, and the barrier is pulled toward
    // the parent's far edge at 4 and its near edge at 0.
    if (barrierType == 0) {
      s.addEquality(right.variable, left.variable, 0, 8);
      s.addEquality(left.variable, this.parent.right.variable, 0, 4);
      s.addEquality(left.variable, this.parent.left.variable, 0, 0);
    } else if (barrierType == 1) {
      s.addEquality(left.variable, right.variable, 0, 8);
      s.addEquality(left.variable, this.parent.left.variable, 0, 4);
      s.addEquality(left.variable, this.parent.right.variable, 0, 0);
    } else if (barrierType == 2) {
      s.addEquality(bottom.variable, top.variable, 0, 8);
      s.addEquality(top.variable, this.parent.bottom.variable, 0, 4);
      s.addEquality(top.variable, this.parent.top.variable, 0, 0);
    } else if (barrierType == 3) {
      s.addEquality(top.variable, bottom.variable, 0, 8);
      s.addEquality(top.variable, this.parent.top.variable, 0, 4);
      s.addEquality(top.variable, this.parent.bottom.variable, 0, 0);
    }
  }

  @Override
  public String toString() {
    // Joins the referenced widgets' debug names with ", " through StringSpacer.append.
    String result = "[Barrier] " + getDebugName() + " {";
    for (int i = 0; i < widgetCount; i++) {
      Widget widget = widgets[i];
      if (i > 0) result = StringSpacer.append(result, ", ");
      result += widget.getDebugName();
    }
    return StringSpacer.append(result, "}");
  }

  public boolean computeBarrier() {
    int barrierSize = 0;
    int barrierCurrent = 0;

    int count = widgetCount;

    boolean barrierDone = true;
    // First pass: a single considered widget that is not ready on the barrier's axis fails the
    // whole computation, and so does an empty widget list.
    for (int i = 0; i < count; i++) {
      Widget widget = widgets[i];

      if (!allowsGone) {
        if (!widget.isResolvable()) {
          continue;
        }
      }
      if (((barrierType == 0) || (barrierType == 1)) && (!widget.needsBounds())) {
        barrierDone = false;
      }
      if (((barrierType == 2) || (barrierType == 3)) && (!widget.isResolvedVertically())) {
        barrierDone = false;
      }
    }
    if ((!barrierDone) || (count <= 0)) return false;

    boolean first = true;
    for (int i = 0; i < widgetCount; i++) {
      Widget widget = widgets[i];

      if (!allowsGone) {
        if (!widget.isResolvable()) {
          continue;
        }
      }

      Anchor anchor = widget.getAnchor(Anchor.Type.LEFT);
      Anchor anchorY = widget.getAnchor(Anchor.Type.TOP);
      Anchor anchorRight = widget.getAnchor(Anchor.Type.RIGHT);
      Anchor anchorBottom = widget.getAnchor(Anchor.Type.BOTTOM);

      // The first considered widget seeds the running value, and each widget after it narrows it
      // by min or max.
      if (first) {
        first = false;
        if (barrierType == 0) {
          barrierCurrent = anchor.getPosition();
        } else if (barrierType == 1) {
          barrierCurrent = anchorRight.getPosition();
        } else if (barrierType == 2) {
          barrierCurrent = anchorY.getPosition();
        } else if (barrierType == 3) {
          barrierCurrent = anchorBottom.getPosition();
        }
      }
      if (barrierType == 0) {
        barrierCurrent = Math.min(barrierCurrent, anchor.getPosition());
      } else if (barrierType == 1) {
        barrierCurrent = Math.max(barrierCurrent, anchorRight.getPosition());
      } else if (barrierType == 2) {
        barrierCurrent = Math.min(barrierCurrent, anchorY.getPosition());
      } else if (barrierType == 3) {
        barrierCurrent = Math.max(barrierCurrent, anchorBottom.getPosition());
      }
    }
    // Example: a left barrier over widgets whose left anchors are at 10 and 40, with margin 8,
    // gives 10 + 8 = 18 for both final coordinates. If every widget was skipped, barrierCurrent
    // stays 0 and the result equals the margin.
    barrierSize = barrierCurrent + margin;
    if ((barrierType == 0) || (barrierType == 1)) {
      setFinalHorizontal(barrierSize, barrierSize);
    } else {
      setFinalVertical(barrierSize, barrierSize);
    }
    resolved = true;
    return true;
  }

  public boolean allowsGoneWidgets() {
    return allowsGone;
  }

  public int getBarrierType() {
    return barrierType;
  }

  public int getMargin() {
    return margin;
  }

  /**
   * Returns 0 for left and right barriers, 1 for top and bottom, and -1 for an out-of-range type.
   */
  public int getOrientation() {
    if ((barrierType == 0) || (barrierType == 1)) return 0;
    if ((barrierType == 2) || (barrierType == 3)) return 1;
    return -1;
  }

  /**
   * When another barrier references this one, it sees this barrier as ready only once this
   * barrier's position is resolved.
   */
  @Override
  public boolean needsBounds() {
    return resolved;
  }

  @Override
  public boolean isResolvedVertically() {
    return resolved;
  }

  /**
   * Always true, so another barrier's allowsGone filter never skips a barrier.
   */
  @Override
  public boolean isResolvable() {
    return true;
  }

  /**
   * Marks each referenced widget as being in a barrier on axis 0 or 1; an out-of-range type marks
   * none.
   */
  protected void applyToChildren() {
    for (int i = 0; i < widgetCount; i++) {
      Widget widget =
          widgets[i];

      if ((barrierType == 0) || (barrierType == 1)) {
        widget.setInBarrier(0, true);
      } else if ((barrierType == 2) || (barrierType == 3)) {
        widget.setInBarrier(1, true);
      }
    }
  }

  public void setAllowsGoneWidgets(boolean allowsGoneWidget) {
    allowsGone = allowsGoneWidget;
  }

  /**
   * Any int is accepted, but only values 0 to 3 make applyToSolver add constraints.
   */
  public void setBarrierType(int barrierType) {
    this.barrierType = barrierType;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }
}
