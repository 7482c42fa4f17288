package com.privetix.lovedating.bean;

import java.io.Serializable;

/**
 * Serializable, so pyq's type must be serializable too or writing the object fails at runtime.
 */
public class PyqGroup implements Serializable {

    private static final long serialVersionUID = 1L;
    private PyPyq pyq;
    /**
     * Kept as a double separate from the wrapped item; nothing here computes it.
     */
    private double distance;

    /**@return the distance
     */
    public double getDistance() {
        return distance;
    }
    /**@param distance
     * the distance to set
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }
    /**@return the pyq
     */
    public PyPyq getPyq() {
        return pyq;
    }
    /**@param pyq
     * the pyq to set
     */
    public void setPyq(PyPyq pyq) {
        this.pyq = pyq;
    }

}
