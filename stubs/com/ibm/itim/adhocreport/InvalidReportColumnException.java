package com.ibm.itim.adhocreport;

// Stand-in for the host server's exception; it only stands in throws clauses.
public class InvalidReportColumnException extends Exception {
}
