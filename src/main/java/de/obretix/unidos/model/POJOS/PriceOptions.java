/*
 * Holds one PriceOption each for students, employees and guests. Any of the three may be null when
 * it is built with the no-argument constructor or when the JSON has no such key.
 */
package de.obretix.unidos.model.POJOS;

public class PriceOptions {
    private PriceOption student;
    private PriceOption employee;
    private PriceOption guest;

    public PriceOption getEmployee() {
        return employee;
    }

    public PriceOption getGuest() {
        return guest;
    }

    public PriceOption getStudent() {
        return student;
    }

    public void setEmployee(PriceOption employee) {
        this.employee = employee;
    }

    public void setGuest(PriceOption guest) {
        this.guest = guest;
    }

    public void setStudent(PriceOption student) {
        this.student = student;
    }

    /**
     * The argument order student, employee, guest must match the caller's intent, because all
     * three share the same type and the compiler cannot catch a swap.
     */
    public PriceOptions(PriceOption student, PriceOption employee, PriceOption guest) {
        this.student = student;
        this.employee = employee;
        this.guest = guest;
    }

    public  PriceOptions() {

    }
}
