package app.anim;

/**
 * Computes an animated value between two floats.
 */
public interface ValueEvaluator {
    Object evaluate(float fraction, Float startValue, Float endValue);
}
