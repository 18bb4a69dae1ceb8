/*
 * A plain holder with package-visible fields and no methods, so callers set and read the three
 * values directly.
 */
package dorladex.dorladex;

/**
 * The label layout of a graph axis: how many labels, the step between them, and the power of ten
 * the labels are rounded to.
 */
class AxisScalingValues
{
	int numLabels;
	double step;
	double mag;
}
