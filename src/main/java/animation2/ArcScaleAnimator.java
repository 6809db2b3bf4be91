/*
 * Moves a view's center along a circular arc to a target point while scaling it, both over 300 ms.
 * animateAlongArc builds an ArcGeometry for the circle through the view's current center and the
 * target on which the chord between them spans the requested sweep, then works out the start and
 * end angles on that circle. Those angles become the values of a "degree" property on a
 * PropertyAnimatorHolder tied to an AnimationTarget, and the scale is started alongside it.
 */
package animation2;

import android.graphics.PointF;
import android.view.View;
import android.view.animation.Interpolator;

import animation.KeyframeAnimator;
import animation.PropertyAnimatorHolder;
import animation.PropertyHolder;

import app.tasks3.ArcDirections;
import app.ui.animation.HideEndAction;

import arc.AnimationTarget;
import arc.ArcGeometry;

import java.lang.ref.WeakReference;

import model.value.ValueHolder;

import viewproxy.ViewOffsetHelper;

public final class ArcScaleAnimator {
    /**
     * Must be set before animateAlongArc, which reads its size and position.
     */
    public View view;
    /**
     * Shared by the arc animation and the scale animation so both ease the same way.
     */
    public Interpolator interpolator;

    /**
     * f and f2 give the target center and are truncated to int, so 10.7 becomes 10. i is the arc
     * direction, f3 the sweep in degrees, and f4 is added to both scale factors. The sweep is kept
     * within 30 to 179 degrees, but a start equal to the target makes the chord zero, which
     * gives NaN points rather than an exception.
     */
    public final void animateAlongArc(float f, float f2, int i, float f3, float f4, HideEndAction hideEndAction) {
        int i2 = (int) f;
        int i3 = (int) f2;
        // With the wrapper flag set, left and top come from the wrapped view's layout edge plus
        // the helper's offset, and a cleared weak reference yields 0.
        boolean needsWrapper = ViewOffsetHelper.needsWrapper;
        View view = this.view;
        // Center of the view in its parent's coordinates
        float left;
        if (needsWrapper) {
            ViewOffsetHelper helper = ViewOffsetHelper.wrap(view);
            View wrapped = (View) helper.viewRef.get();
            left = wrapped == null ? 0.0f : wrapped.getLeft() + helper.offsetX;
        } else {
            left = view.getX();
        }
        // getWidth() / 2 is integer division, so a width of 101 adds 50, not 50.5; the height
        // below is halved the same way.
        float f6 = left + view.getWidth() / 2;
        float top;
        if (needsWrapper) {
            ViewOffsetHelper helper = ViewOffsetHelper.wrap(view);
            View wrapped = (View) helper.viewRef.get();
            top = wrapped == null ? 0.0f : wrapped.getTop() + helper.offsetY;
        } else {
            top = view.getY();
        }
        float f5 = top + view.getHeight() / 2;
        ArcGeometry arcGeometry = new ArcGeometry();
        arcGeometry.startPoint = new PointF();
        arcGeometry.endPoint = new PointF();
        arcGeometry.midPoint = new PointF();
        arcGeometry.controlPoints = new PointF[2];
        arcGeometry.arcEndPoint = new PointF();
        arcGeometry.startPoint.set(f6, f5);
        arcGeometry.endPoint.set(i2, i3);
        arcGeometry.setSweepAngle(f3);
        arcGeometry.direction = i;
        int i4 = 0;
        while (true) {
            PointF[] pointFArr = arcGeometry.controlPoints;
            if (i4 >= pointFArr.length) {
                break;
            }
            pointFArr[i4] = new PointF();
            i4++;
        }
        // Worked example used below: start (0, 0), target (100, 0), sweep 90, so the chord is 100.
        arcGeometry.chord = (float) Math.sqrt(Math.pow(arcGeometry.startPoint.x - arcGeometry.endPoint.x, 2.0d) + Math.pow(arcGeometry.startPoint.y - arcGeometry.endPoint.y, 2.0d));
        // Base angle of the isosceles triangle whose apex, the circle's center, sees the chord
        // under the sweep: (180 - 90) / 2 = 45.
        arcGeometry.baseAngle = (180.0f - arcGeometry.sweepAngle) / 2.0f;
        // Law of sines for the equal sides of that triangle, which are the radius: 0.7071 * 100 /
        // 1 = 70.71.
        arcGeometry.tangentLength = ((float) Math.sin(Math.toRadians(arcGeometry.baseAngle))) * (arcGeometry.chord / ((float) Math.sin(Math.toRadians(arcGeometry.sweepAngle))));
        // Height of that triangle, the midpoint-to-center distance: 70.71 * 0.7071 = 50.
        arcGeometry.controlOffset = arcGeometry.tangentLength * ((float) Math.sin(Math.toRadians(arcGeometry.baseAngle)));
        // Half the chord along its unit direction from the start, which is the chord's midpoint,
        // (50, 0) in the example.
        float f7 = (arcGeometry.endPoint.x - arcGeometry.startPoint.x) * (arcGeometry.chord / 2.0f);
        float f8 = arcGeometry.chord;
        float f9 = f7 / f8;
        arcGeometry.midPoint.x = arcGeometry.startPoint.x + f9;
        arcGeometry.midPoint.y = (((arcGeometry.endPoint.y - arcGeometry.startPoint.y) * (arcGeometry.chord / 2.0f)) / f8) + arcGeometry.startPoint.y;
        // Points on the perpendicular bisector of the chord, one on each side
        if (arcGeometry.startPoint.y > arcGeometry.endPoint.y || arcGeometry.startPoint.y == arcGeometry.endPoint.y) {
            // Index 0 is the midpoint plus (dy, -dx) * controlOffset / chord, giving (50, -50),
            // and index 1 the opposite side, (50, 50).
            arcGeometry.controlPoints[0].x = (((arcGeometry.endPoint.y - arcGeometry.startPoint.y) * arcGeometry.controlOffset) / arcGeometry.chord) + arcGeometry.midPoint.x;
            arcGeometry.controlPoints[0].y = arcGeometry.midPoint.y - (((arcGeometry.endPoint.x - arcGeometry.startPoint.x) * arcGeometry.controlOffset) / arcGeometry.chord);
            arcGeometry.controlPoints[1].x = arcGeometry.midPoint.x - (((arcGeometry.endPoint.y - arcGeometry.startPoint.y) * arcGeometry.controlOffset) / arcGeometry.chord);
            arcGeometry.controlPoints[1].y = (((arcGeometry.endPoint.x - arcGeometry.startPoint.x) * arcGeometry.controlOffset) / arcGeometry.chord) + arcGeometry.midPoint.y;
        } else {
            // With the start above the target on screen the two sides swap indices, so which
            // center a direction gets depends on the vertical order of the points.
            arcGeometry.controlPoints[0].x = arcGeometry.midPoint.x - (((arcGeometry.endPoint.y - arcGeometry.startPoint.y) * arcGeometry.controlOffset) / arcGeometry.chord);
            arcGeometry.controlPoints[0].y = (((arcGeometry.endPoint.x - arcGeometry.startPoint.x) * arcGeometry.controlOffset) / arcGeometry.chord) + arcGeometry.midPoint.y;
            arcGeometry.controlPoints[1].x = (((arcGeometry.endPoint.y - arcGeometry.startPoint.y) * arcGeometry.controlOffset) / arcGeometry.chord) + arcGeometry.midPoint.x;
            arcGeometry.controlPoints[1].y = arcGeometry.midPoint.y - (((arcGeometry.endPoint.x - arcGeometry.startPoint.x) * arcGeometry.controlOffset) / arcGeometry.chord);
        }
        // Resolved direction 0 takes the point one radius right of center 0, (120.71, -50) in the
        // example; 1 takes the point one radius left of center 1. Any other value leaves
        // arcEndPoint at (0, 0).
        switch (ArcDirections.resolve(arcGeometry.direction)) {
            case 0:
                arcGeometry.arcEndPoint.x = arcGeometry.controlPoints[0].x + arcGeometry.tangentLength;
                arcGeometry.arcEndPoint.y = arcGeometry.controlPoints[0].y;
                break;
            case 1:
                arcGeometry.arcEndPoint.x = arcGeometry.controlPoints[1].x - arcGeometry.tangentLength;
                arcGeometry.arcEndPoint.y = arcGeometry.controlPoints[1].y;
                break;
        }
        // Both the start and this reference point lie on the circle, so their distance is a chord
        // of it: sqrt(120.71^2 + 50^2) is about 130.66.
        arcGeometry.arcLength = (float) Math.sqrt(Math.pow(arcGeometry.arcEndPoint.x - arcGeometry.startPoint.x, 2.0d) + Math.pow(arcGeometry.arcEndPoint.y - arcGeometry.startPoint.y, 2.0d));
        // The law of cosines gives the angle at the center between the reference point and the
        // start: acos((10000 - 17071) / 10000) = acos(-0.7071) = 135 degrees; acos only returns 0
        // to 180, so the branches below set the sign.
        arcGeometry.arcAngle = (float) Math.toDegrees(Math.acos(((Math.pow(arcGeometry.tangentLength, 2.0d) * 2.0d) - Math.pow(arcGeometry.arcLength, 2.0d)) / (Math.pow(arcGeometry.tangentLength, 2.0d) * 2.0d)));
        switch (ArcDirections.resolve(arcGeometry.direction)) {
            case 0:
                // The outer test signs startAngle by whether the start is above or below the
                // reference point; the inner test chooses adding or subtracting the sweep by y
                // order, with x breaking a tie.
                if (arcGeometry.startPoint.y <= arcGeometry.arcEndPoint.y) {
                    if (!(arcGeometry.startPoint.y > arcGeometry.endPoint.y) && (arcGeometry.startPoint.y != arcGeometry.endPoint.y || !(arcGeometry.startPoint.x > arcGeometry.endPoint.x))) {
                        arcGeometry.startAngle = arcGeometry.arcAngle;
                        arcGeometry.endAngle = arcGeometry.startAngle - arcGeometry.sweepAngle;
                    } else {
                        arcGeometry.startAngle = arcGeometry.arcAngle;
                        arcGeometry.endAngle = arcGeometry.startAngle + arcGeometry.sweepAngle;
                    }
                } else if (arcGeometry.startPoint.y >= arcGeometry.arcEndPoint.y) {
                    if (!(arcGeometry.startPoint.y < arcGeometry.endPoint.y) && (arcGeometry.startPoint.y != arcGeometry.endPoint.y || !(arcGeometry.startPoint.x > arcGeometry.endPoint.x))) {
                        // The example lands here, start below the reference at y -50 and level
                        // with the target to its left: startAngle -135 and endAngle -135 + 90 =
                        // -45.
                        arcGeometry.startAngle = 0.0f - arcGeometry.arcAngle;
                        arcGeometry.endAngle = arcGeometry.startAngle + arcGeometry.sweepAngle;
                    } else {
                        arcGeometry.startAngle = 0.0f - arcGeometry.arcAngle;
                        arcGeometry.endAngle = arcGeometry.startAngle - arcGeometry.sweepAngle;
                    }
                }
                break;
            case 1:
                if (arcGeometry.startPoint.y <= arcGeometry.arcEndPoint.y) {
                    if (!(arcGeometry.startPoint.y > arcGeometry.endPoint.y) && (arcGeometry.startPoint.y != arcGeometry.endPoint.y || !(arcGeometry.startPoint.x < arcGeometry.endPoint.x))) {
                        // Direction 1 measures from the left-hand reference point, so startAngle
                        // is built around 180 instead of 0 and the x tie-break is mirrored.
                        arcGeometry.startAngle = 180.0f - arcGeometry.arcAngle;
                        arcGeometry.endAngle = arcGeometry.startAngle + arcGeometry.sweepAngle;
                    } else {
                        arcGeometry.startAngle = 180.0f - arcGeometry.arcAngle;
                        arcGeometry.endAngle = arcGeometry.startAngle - arcGeometry.sweepAngle;
                    }
                } else if (arcGeometry.startPoint.y >= arcGeometry.arcEndPoint.y) {
                    if (!(arcGeometry.startPoint.y < arcGeometry.endPoint.y) && (arcGeometry.startPoint.y != arcGeometry.endPoint.y || !(arcGeometry.startPoint.x < arcGeometry.endPoint.x))) {
                        arcGeometry.startAngle = arcGeometry.arcAngle + 180.0f;
                        arcGeometry.endAngle = arcGeometry.startAngle - arcGeometry.sweepAngle;
                    } else {
                        arcGeometry.startAngle = arcGeometry.arcAngle + 180.0f;
                        arcGeometry.endAngle = arcGeometry.startAngle + arcGeometry.sweepAngle;
                    }
                }
                break;
        }
        AnimationTarget animationTarget = new AnimationTarget();
        animationTarget.geometry = arcGeometry;
        animationTarget.viewRef = new WeakReference(view);
        float[] fArr = {arcGeometry.startAngle, arcGeometry.endAngle};
        final PropertyAnimatorHolder propertyAnimatorHolder = new PropertyAnimatorHolder();
        // Puts the new holder in a not-started state with a 300 ms duration and an
        // accelerate-decelerate interpolator, aimed at the target.
        propertyAnimatorHolder.pauseOffset = -1L;
        propertyAnimatorHolder.state = 0;
        propertyAnimatorHolder.delayStarted = false;
        propertyAnimatorHolder.iterations = 0;
        propertyAnimatorHolder.started = false;
        propertyAnimatorHolder.initialized = false;
        propertyAnimatorHolder.duration = 300L;
        propertyAnimatorHolder.interpolator = KeyframeAnimator.accelerateDecelerateInterpolator;
        propertyAnimatorHolder.listeners = null;
        propertyAnimatorHolder.target = animationTarget;
        // Rename an existing first holder to "degree"
        PropertyHolder[] holders = propertyAnimatorHolder.properties;
        // An existing first holder is renamed to "degree" and re-keyed in propertyMap, so lookups
        // by the new name find it.
        if (holders != null) {
            PropertyHolder firstHolder = holders[0];
            String oldName = firstHolder.name;
            firstHolder.name = "degree";
            propertyAnimatorHolder.propertyMap.remove(oldName);
            propertyAnimatorHolder.propertyMap.put("degree", firstHolder);
        }
        propertyAnimatorHolder.propertyName = "degree";
        propertyAnimatorHolder.initialized = false;
        PropertyHolder[] currentHolders = propertyAnimatorHolder.properties;
        // An existing first holder takes the two angles as its values; otherwise a new one is
        // bound to the holder's property object, or named "degree" when there is none.
        if (currentHolders != null && currentHolders.length != 0) {
            if (currentHolders.length == 0) {
                propertyAnimatorHolder.setProperties(new PropertyHolder("", fArr));
            } else {
                currentHolders[0].setValues(fArr);
            }
            propertyAnimatorHolder.initialized = false;
        } else {
            ValueHolder property = propertyAnimatorHolder.property;
            if (property != null) {
                propertyAnimatorHolder.setProperties(new PropertyHolder(property, fArr));
            } else {
                propertyAnimatorHolder.setProperties(new PropertyHolder("degree", fArr));
            }
        }
        animationTarget.holderRef = new WeakReference(propertyAnimatorHolder);
        animationTarget.setDuration(300L);
        Interpolator interpolator = this.interpolator;
        animationTarget.setInterpolator(interpolator);
        // Both ArcAnimationCallback methods are empty, so finishing the arc runs nothing from the
        // HideEndAction through this callback.
        animationTarget.setCallback(new ArcAnimationCallback(hideEndAction));
        animationTarget.start();
        // The scale is a separate ViewPropertyAnimator with the same 300 ms and interpolator; a
        // scale of 1.0 with f4 = -0.5 ends at 0.5.
        view.animate().scaleXBy(f4).scaleYBy(f4).setDuration(300L).setInterpolator(interpolator).start();
    }
}
