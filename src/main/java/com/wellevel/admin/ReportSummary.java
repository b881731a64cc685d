/*
 * Holds a name string and a boxed integer count; either may be null, and both are set once in the
 * constructor because there are no setters.
 */
package com.wellevel.admin;

public class ReportSummary {
	private String name;
	private Integer count;

	public ReportSummary(String name, Integer count) {
		this.name = name;
		this.count = count;
	}

	public String getName() { return name; }
	public Integer getCount() { return count; }
}
