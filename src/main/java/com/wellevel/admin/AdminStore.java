/*
 * Serializes ReportSummary values on top of DataStream. Each record is a null flag followed, only
 * when the value is present, by the name string and then the integer count. Collections are
 * written and read one record at a time through saveReport and loadReport.
 */
package com.wellevel.admin;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;

import java.util.Collection;

public class AdminStore extends DataStream {
	public AdminStore(NetMessage netMessage) {
		super(netMessage);
	}

	public AdminStore() {
		super(AppConstants.GameType.ADMIN);
	}

	/**
	 * The field order here must match loadReport exactly, since the stream carries no field names.
	 */
	public void saveReport(final ReportSummary report) {
		boolean isNull = writeNullFlag(report);
		if (!isNull) {
			writeString(report.getName());
			writeInt(report.getCount());
		}
	}

	/**
	 * Returns null when the flag marks a missing record, and then reads neither name nor count.
	 */
	public ReportSummary loadReport() {
		ReportSummary report = null;

		boolean isNull = readNullFlag();
		if (!isNull) {
			String name = readString();
			Integer count = readInt();

			report = new ReportSummary(name, count);
		}

		return report;
	}

	public void saveReports(Collection<ReportSummary> reports) {
		writeCollection(reports, new NetMessage.ValueWriter<ReportSummary>() {
			@Override
			public void write(ReportSummary report) {
				saveReport(report);
			}
		});
	}

	public Collection<ReportSummary> loadReports() {
		return readCollection(new NetMessage.ValueReader<ReportSummary>() {
			@Override
			public ReportSummary read() {
				return loadReport();
			}
		});
	}
}
