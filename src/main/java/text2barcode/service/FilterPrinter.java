/*
 * Chooses which desktop driver printers are offered, by matching lowercased printer ids against a
 * comma-separated list of prefixes read from AppData. An instance holds one prefix list and
 * answers per printer through apply. The static getPrinters reads the list again on every call and
 * applies the same prefix test to the driver list. When the list is empty, apply accepts every
 * non-empty id, but getPrinters instead keeps only printers whose manufacturer is known and does
 * not start with a fixed prefix.
 */
package text2barcode.service;

import com.dalvitro.sdk.printer.desktop.DriverPrinter;
import com.dalvitro.sdk.printer.desktop.DriverPrinterUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import juno.util.Strings;

import text2barcode.config.AppData;

public class FilterPrinter {
	/**
	 * Entries given to the array constructor are compared as they are against the lowercased id.
	 */
	final String[] filters;

	public FilterPrinter(String[] filters) {
		this.filters = filters;
	}

	public FilterPrinter() {
		this(getFilters());
	}

	public static String[] getFilters() {
		String filter = AppData.get().webFilterPrinter.toLowerCase();
		if (Strings.isEmpty(filter)) {
			return new String[] {};
		}
		// For example, " Zebra, TSC " gives ["zebra", "tsc"]. An empty entry, as in "a,,b", is
		// kept, and it matches every id.
		String[] filters = filter.split(Pattern.quote(","));
		for (int i = 0; i < filters.length; i++) {
			filters[i] = filters[i].trim().toLowerCase();
		}
		return filters;
	}

	/**
	 * A null or empty id is always rejected. Otherwise the first matching prefix returns true; for
	 * example, "Zebra ZD420" matches "zebra".
	 */
	public boolean apply(String printerId) {
		if (Strings.isEmpty(printerId)) {
			return false;
		}
		if (filters.length > 0) {
			String name = printerId.toLowerCase();
			for (String filter : filters) {
				if (name.startsWith(filter)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public boolean apply(DriverPrinter printer) {
		return apply(printer.printerId);
	}

	/**
	 * Returns the driver list in the order DriverPrinterUtils gives it.
	 */
	private static DriverPrinter[] getPrintersSort() {
		DriverPrinter[] printers = DriverPrinterUtils.getPrinters();
		return printers;
	}

	public static List<DriverPrinter> getPrinters() {
		final List<DriverPrinter> r = new ArrayList<DriverPrinter>();
		final DriverPrinter[] dps = getPrintersSort();
		final String[] filters = getFilters();

		for (DriverPrinter dp : dps) {
			if (filters.length > 0) {
				String name = dp.printerId.toLowerCase();
				for (String filter : filters) {
					if (name.startsWith(filter)) {
						r.add(dp);
						break;
					}
				}
			} else {
				// verificar el manufacturer si es diferente aceptar
				String manufacturer = dp.getPrinterManufacturer();
				// A null manufacturer excludes the printer.
				if (manufacturer != null && manufacturer.startsWith("Microsoft") == false) {
					r.add(dp);
				}
			}
		}

		return r;
	}

	/**
	 * Prints each printer that passes the filter, with a separator line after each one.
	 */
	public static void main(String[] args) throws Exception {
		List<DriverPrinter> printers = FilterPrinter.getPrinters();
		for (DriverPrinter printer : printers) {
			System.out.println(printer);
			System.out.println("--");
		}
	}
}
