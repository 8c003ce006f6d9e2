/*
 * Declares an empty TimePicker class with no fields or methods.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.time;

public class TimePicker {
}
