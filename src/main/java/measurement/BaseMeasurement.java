/*
 * Empty abstract base that ties measurement implementations to AppMeasurementInterface.
 */
package measurement;

import app.measurement.AppMeasurementInterface;

public abstract class BaseMeasurement implements AppMeasurementInterface {}
