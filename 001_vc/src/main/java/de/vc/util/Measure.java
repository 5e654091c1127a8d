package de.vc.util;

import java.math.BigDecimal;

/**
 * This class wraps dimension values to allow to provide the best display
 * precision. It should not be used for graphics-based calculations since
 * there is much overhead.
 * <p>
 * Every measure keeps a value together with its unit. Values can be converted
 * between units; all conversions go through POINTS where 1 point = 1/72 inch
 * and 1 inch = 2.54 centimeter = 72 points. Instances can be created by the
 * constructors or by the {@link Factory} class.
 * <p>
 * Example:
 * 
 * <pre>
 * Measure a = Factory.create(&quot;1cm&quot;);
 * Measure b = Factory.create(&quot;10&quot;); // Points
 * Measure c = Factory.create(&quot;8mm&quot;);
 * Measure d = a.add(b);
 * d.setPreferredUnit(Measure.EMU); // now the value is represented in English
 * 									// Metric Units.
 * </pre>
 * 
 * It is possible to do calculations using the given clone/add/subtract
 * operations for convenience.
 */
public class Measure implements Cloneable, Comparable {

	/**
	 * Holds the scaling flag and the scaling digits that setScaling writes; 0 means scaling is
	 * off, so getScaling returns -1.
	 */
	private int properties = 0;

	/**
	 * Bits of properties that hold the scaling digits; setScaling shifts the digit count left by 8
	 * before masking it in.
	 */
	private static final int MASK_SCALE = 0xF00;
	private static final int FLAG_SCALING = 1 << 17;

	private Unit unit;

	private double value;

	private static final long[] SCALE_TABLE = { 1L, 10L, 100L, 1000L, 10000L,
			100000L, 1000000L, 10000000L, 100000000L, 1000000000L,
			10000000000L };

	/**
	 * Filled by the Unit constructor at the index of each unit id, so ids must be unique and below
	 * 64. It must stay declared above the unit constants, otherwise it is still null while they
	 * are built.
	 */
	private static final Unit[] UNIT_TABLE = new Unit[64];

	/**
	 * The representation of the unit "Centimeter".
	 * @see Factory#create
	 */
	public static final Unit CM = new Unit(0, 28.346456692913385,
			"cm");

	/**
	 * The representation of the unit "Millimeter".
	 * @see Factory#create
	 */
	public static final Unit MM = new Unit(1, 2.834645669291339,
			"mm");

	/**
	 * The representation of the unit "Points" (the internal reference unit).
	 * @see Factory#create
	 */
	public static final Unit POINTS = new Unit(2, 1.0, "pt", new String[]{
			"points", "pts", "punkte"
	});

	/**
	 * The representation of the unit "Twips" (converted internally to points!)
	 * @see Factory#create
	 */
	public static final Unit TWIPS = new Unit(3, 0.05, "twips",
			new String[]{ "twip" });

	/**
	 * The representation of the unit INCH.
	 * @see Factory#create
	 */
	public static final Unit INCH = new Unit(4, 72.0, "inch",
			new String[]{ "\"", "zoll" });

	/**
	 * The representation of the unit "percentage" (may be used for fonts)
	 * @see Factory#create
	 */
	public static final Unit PERCENTAGE = new Unit(5, 1.0, "%", true);

	/**
	 * The representation of the unit EMU (English Metric Units).
	 * @see Factory#create
	 */
	public static final Unit EMU = new Unit(6, 7.874015748031496e-05, "EMU",
			new String[]{ "EMU" });

	/**
	 * The representation of a concrete Unit.
	 * 
	 */
	public static class Unit {

		private Unit(int id, double pointsPerUnit, String defaultSuffix,
				String[] suffixes) {
			this.pointsPerUnit = pointsPerUnit;
			// Stored as a reciprocal so that convert only multiplies.
			this.unitsPerPoint = 1.0 / pointsPerUnit;
			this.defaultSuffix = defaultSuffix;
			this.suffixes = suffixes;
			this.id = id;
			// Registration happens during static initialization, as each unit constant is built.
			UNIT_TABLE[id] = this;
		}

		private Unit(int id, double pointsPerUnit, String defaultSuffix) {
			this(id, pointsPerUnit, defaultSuffix, null);
		}

		/* the flag argument is ignored: units created this way are always relative */
		private Unit(int id, double pointsPerUnit, String defaultSuffix,
				boolean relativ) {
			this(id, pointsPerUnit, defaultSuffix, null);
			// Marks the unit as relative whatever flag is passed.
			this.relative = true;
		}

		private boolean isSuffixMatching(String text) {
			// Callers pass lowercased text, and the check only tests the end of the text, so
			// "1.5cm" matches CM.
			if (text.endsWith(defaultSuffix)) {
				return true;
			}
			else if (suffixes != null) {
				for (int i = 0; i < suffixes.length; i++) {
					if (text.endsWith(suffixes[i])) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		}

		double pointsPerUnit = 1.0;

		double unitsPerPoint = 1.0;

		String defaultSuffix;

		String[] suffixes;

		boolean relative = false;

		int id;

		public String toString() {
			return defaultSuffix;
		}

		@Override
		public int hashCode() {
			// Units are built only here, one instance each, so equals stays identity-based and the
			// id is enough to tell them apart.
			return getClass().hashCode() + id;
		}

	}
	
	public static class Factory {

		/**
		 * The shared instances; only used while shareValues is true.
		 */
		private static FlyweightFactory<Measure> FLYWEIGHT_FACTORY = new FlyweightFactory<Measure>();
		
		private static boolean shareValues = false;
		
		/**
		 * Reusable probe for create(String), so a lookup that finds an existing value allocates
		 * nothing.
		 */
		private static Measure temp1;
		
		private static Measure temp2;

		private Factory() {
		}

		/**
		 * Synchronized because temp1 and temp2 are static and are filled before each lookup.
		 */
		public static synchronized Measure create(String rep) {
			if (!shareValues) {
				return new Measure(rep);
			} else {
				if (temp1 == null) {
					temp1 = new Measure();
				}
				setValuesFromString(temp1, rep);
				Measure m = FLYWEIGHT_FACTORY.sharedObject(temp1);
				// The probe itself became the shared instance, so it is dropped; otherwise the
				// next call would overwrite a value already handed out.
				if (temp1 == m) {
					temp1 = null;
				}
				return m;
			}
		}

		public static synchronized Measure create(Unit unit, double value) {
			if (!shareValues) {
				return new Measure(unit, value);
			} else {
				if (temp2 == null) {
					temp2 = new Measure();
				}
				temp2.unit = unit;
				temp2.value = value;
				// Twips are turned into points here as in the plain constructor path.
				if (unit.equals(TWIPS)) {
					unit = Measure.POINTS;
				}
				// Converts the value set above into the resulting unit; for units other than
				// twips the factor is 1.
				temp2.setPreferredUnit(unit);
				Measure m = FLYWEIGHT_FACTORY.sharedObject(temp2);
				if (temp2 == m) {
					temp2 = null;
				}
				return m;
			}
		}
		
		/**
		 * Enables/Disables the way values are stored in memory.
		 * If they are <code>shareValues</code>, each value representation will
		 * occur only once and re-used at different components where the same
		 * values occured!
		 * @param b a boolean for <code>shareValues</code>.
		 */
		public static void setShareValues(boolean b) {
			shareValues = b;
		}
		
		/**
		 * Defines if the values are shared in memory (it is not default because
		 * of additional affords while creating the values...).
		 * @return true if the flyweight status is enabled
		 */
		public static boolean isShareValues() {
			return shareValues;
		}

		/**
		 * The default value which is 0cm.
		 * 
		 * @return the default value (0cm)
		 * @see #nullValue(Unit)
		 */
		public static Measure nullValue() {
			return nullValue(CM);
		}

		/**
		 * Allows to use the default null value instead of using null
		 * references.
		 * 
		 * @param preferedUnit
		 *            the unit to use
		 * @return the instance of the class having the <code>preferedUnit</code>
		 *         as unit with the internal value "0"
		 */
		public static Measure nullValue(Unit preferedUnit) {
			return create(preferedUnit, 0.0);
		}

		/**
		 * Parses text such as "1.5cm" or "12"; text without a known suffix must end in a digit and
		 * is read as points.
		 */
		private static void setValuesFromString(Measure m, String text) {
			// Lowercased so suffixes such as "CM" or "Zoll" still match.
			text = text.trim().toLowerCase();
			Unit unit = POINTS;
			// The first matching unit wins, so this order decides which unit a suffix belongs to.
			if (Measure.CM.isSuffixMatching(text)) {
				unit = Measure.CM;
			} else if (Measure.MM.isSuffixMatching(text)) {
				unit = Measure.MM;
			} else if (Measure.INCH.isSuffixMatching(text)) {
				unit = Measure.INCH;
			} else if (Measure.POINTS.isSuffixMatching(text)) {
				unit = Measure.POINTS;
			} else if (Measure.TWIPS.isSuffixMatching(text)) {
				unit = Measure.TWIPS;
			} else if (Measure.PERCENTAGE.isSuffixMatching(text)) {
				unit = Measure.PERCENTAGE;
			} else {
				/* the default unit is point! */
				if (Character.isDigit(text.charAt(text.length() - 1))) {
					unit = POINTS;
				} else {
					throw new IllegalArgumentException(text);
				}
			}
			try {
				int idx = text.length() - 1;
				// Walks back over the suffix to the last digit: "1.5cm" leaves "1.5".
				while (!Character.isDigit(text.charAt(idx))) {
					idx--;
				}
				final double d = Double.parseDouble(text.substring(0, idx + 1));
				m.value = d;
				m.unit = unit;
				if (unit.equals(Measure.TWIPS)) {
					unit = Measure.POINTS;
				}
				m.setPreferredUnit(unit);
			} catch (Exception e) {
				// Any parse failure ends here, without a message.
				throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Private single constructor. For factory use only. Check out the factory
	 * method of this class!
	 */
	private Measure() {
		properties = 0;
		value = 0f;
		// A factory probe starts out as 0cm.
		unit = CM;
	}

	/**
	 * Creates an isntance of this class using an internal compact string
	 * representation.
	 * 
	 * @param rep
	 *            the string representation containing a dimension value followed
	 *            by one of the given units. For example <code>
	 * 1.5cm, 1cm
	 * 	</code>
	 */
	public Measure(String rep) {
		// Throws IllegalArgumentException for text that cannot be parsed.
		Factory.setValuesFromString(this, rep);
	}

	/**
	 * Creates a new instance of the current class. Warnings: <i>Do not use this
	 * method, to generate iterated values! Use Strings instead</i>.
	 * 
	 * @param unit
	 *            the new unit
	 * @param value
	 *            the new value
	 */
	public Measure(Unit unit, double value) {
		this.unit = unit;
		this.value = value;
		if (unit.equals(TWIPS)) {
			// Twips are converted to points: 20 twips become 1pt.
			changeUnit(POINTS);
		}
	}

	/**
	 * Creates a new instance of the class. By using the preferredOutputUnit,
	 * you quit the need to change the unit before output is generated.
	 * 
	 * @param unit
	 *            the unit
	 * @param value
	 *            the value
	 * @param outputUnit
	 *            the preferred output unit
	 */
	public Measure(Unit unit, double value, Unit outputUnit) {
		this.unit = unit;
		this.value = value;
		// The value is converted, so the instance ends up in outputUnit and not in the given unit.
		changeUnit(outputUnit);
	}

	public Measure(Unit unit, double value, int scaling) {
		this(unit, value);
		setScaling(scaling);
	}

	/**
	 * Simple equality check. Measures are equal if both values are the same
	 * when converted to the unit of <code>this</code>. This also tests the
	 * scaling factor!
	 * 
	 * @param o
	 *            the measure object to compare <code>this</code> with
	 * @return true is the measures are equal in internal status
	 */
	public boolean equals(Object o) {
		// The other value is converted into this unit and compared with ==, so rounding in the
		// conversion can make equal lengths unequal; the scaling must match as well.
		return o != null
				&& o.getClass().equals(getClass())
				&& ((Measure) o).getValue(this.unit) == value
				&& ((Measure) o).properties == properties;
	}

	/**
	 * Returns the compared value.
	 * 
	 * @param m
	 *            the comparison value to compare with.
	 * @return true if <code>this</code> is greater than the values of the
	 *         measured argument (e.g. if (a.isGreater(b)) {...})
	 */
	public boolean isGreater(Measure m) {
		return value > m.getValue(unit);
	}

	public boolean isLess(Measure m) {
		return value < m.getValue(unit);
	}

	public boolean isEqual(Measure m) {
		return m.getValue(unit) == value;
	}

	/**
	 * Converts the current value to the given output unit.
	 * 
	 * @param unitFormat
	 *            the output unit to use
	 * @return the value of this measure in the given unit.
	 */
	public double getValue(Unit unitFormat) {
		if (unitFormat.equals(unit)) {
			return value;
		} else {
			return convert(unit, value, unitFormat);
		}
	}

	/**
	 * Gets a point representation of the current value.
	 * 
	 * @return the value in points (POINTS)
	 * @see #getValue(Unit)
	 */
	public double getPoints() {
		return getValue(POINTS);
	}

	/**
	 * Gets a centimeter representation of the current value.
	 * 
	 * @return the value in centimeters (CENTIMETER)
	 * @see #getValue(Unit)
	 */
	public double getCM() {
		return getValue(CM);
	}

	/**
	 * Gets a inch representation of the current value.
	 * 
	 * @return the inch value.
	 * @see #getValue(Unit)
	 */
	public double getInch() {
		return getValue(INCH);
	}

	/**
	 * Gets a percentage (useful for font values)
	 * 
	 * @return a percentage value
	 * @see #getValue(Unit)
	 */
	public double getPercentage() {
		return getValue(Measure.PERCENTAGE);
	}

	/**
	 * Converts the current value to the given output unit.
	 * 
	 * @param unitFormat
	 *            the output unit to use
	 * @param roundingDigits
	 *            the maximum digits to use as decimal precision at rounding the
	 *            value. E.g. if <code>roundingDigits</code> = 2 then 1.23456
	 *            would be rounded to 1.23, if <code>roundingDigits</code> is 4,
	 *            then the value would be 1.2346 and if
	 *            <code>roundingDigits</code> > 4 then 1.23456 is still the
	 *            result! Values above 10 are treated as 10, negative values
	 *            disable rounding.
	 * @return the value of this measure in the given unit.
	 */
	public double getValue(Unit unitFormat, final int roundingDigits) {
		double value = getValue(unitFormat);
		if (roundingDigits < 0) {
			return value;
		} else {
			int digits = roundingDigits;
			if (digits > 10) {
				digits = 10;
			}
			// 1.23456 with 2 digits: round(123.456) = 123, and 123 / 100 = 1.23. The digit count
			// is clamped to 10 because SCALE_TABLE has 11 entries.
			return Math.round(value * SCALE_TABLE[digits]) / ((double)SCALE_TABLE[digits]);
		}
	}

	/**
	 * A string representation of this class as a combined value including the
	 * internal stored unit.
	 * 
	 * @return a string representation using the internal unit setting!
	 */
	public String toString() {
		return toString(unit);
	}

	/**
	 * A string representation of this class as a combined value including the
	 * internal stored unit.
	 * 
	 * @return a string representation using the internal unit setting and the
	 *         given rounding digits.
	 */
	public String toString(int rounding) {
		return toString(unit, rounding);
	}

	/**
	 * A string representation of this class as a combined value including the
	 * passed unit.
	 * 
	 * @param unitFormat
	 *            a unit (converts the current value if necessary)
	 * @return a string representation using the passed unit! The precision
	 *         uses the current scaling factor.
	 */
	public String toString(Unit unitFormat) {
		return toString(unitFormat, this.getScaling());
	}

	/**
	 * A string representation of this class as a combined value including the
	 * passed unit.
	 * 
	 * @param unitFormat
	 *            a unit (converts the current value if necessary); ignored if
	 *            it differs from the own unit in being relative
	 * @param rounding
	 *            the scaling factor (rounding digits)
	 * @return a string representation using the passed unit!
	 */
	public String toString(Unit unitFormat, int rounding) {
		// A relative measure cannot be shown in an absolute unit, and the other way round; in that
		// case the own unit is used.
		if (this.isRelativ() != unitFormat.relative) {
			unitFormat = this.unit;
		}

		double d = getValue(unitFormat, rounding);
		// Double.toString writes values below 0.001 in exponent form, so these are written with
		// BigDecimal instead; with 0 to 3 digits they would round to zero and "0" is returned
		// without a suffix.
		if (d > 0.0 && Math.abs(d) < 0.001) {
			if (0 <= rounding && rounding < 4) {
				return "0";
			}
			return rounding > 0 ? new BigDecimal(d).setScale(rounding,
					BigDecimal.ROUND_HALF_EVEN) + unitFormat.defaultSuffix
					: new BigDecimal(d) + unitFormat.defaultSuffix;
		} else {
			String rc = Double.toString(d);
			// Drops an empty fraction: 2.0 gives "2".
			if (rc.endsWith(".0")) {
				rc = rc.substring(0, rc.length() - 2);
			}
			rc += unitFormat.defaultSuffix;
			return rc;
		}
	}

	/**
	 * Multiplys the current value with an factor.
	 * 
	 * @param multiplier
	 *            the factor as a floating point value.
	 * @return the according measurement as a new instance.
	 */
	public Measure multiply(double multiplier) {
		// A copy, so this instance is never changed.
		Measure rc = cloned();
		rc.value = rc.value * multiplier;
		return rc;
	}

	/**
	 * Check for a relative measure (percentage unit) or absolute measure (other
	 * units like cm, mm, pts)
	 * 
	 * @return true if this measure is relative (i.e. percentage)
	 */
	public boolean isRelativ() {
		return unit.relative;
	}

	/**
	 * Adds two measures. The result is a new instance; neither operand is
	 * changed. The value is only added if both measures are relative or both
	 * are absolute; otherwise an unchanged copy is returned.
	 * @param m the other instance.
	 * @return the combined measure
	 */
	public Measure add(Measure m) {
		Measure rc = cloned();
		if (m != null && rc.isRelativ() == m.isRelativ()) {
			// The result keeps this unit: 1cm plus 10pt gives about 1.353cm.
			rc.value += m.getValue(rc.unit);
		}
		return rc;
	}

	public Measure add(String m) {
		return add(new Measure(m));
	}

	/**
	 * Similar to the add method, but calculates the inner difference with the
	 * represented value.
	 * 
	 * @param m
	 *            the measure object to subtract
	 * @return a new diff instance
	 */
	public Measure subtract(Measure m) {
		Measure rc = cloned();
		if (m != null && rc.isRelativ() == m.isRelativ()) {
			rc.value -= m.getValue(rc.unit);
		}
		return rc;
	}

	/**
	 * Similar to the add method, but subtracts another measure, represented by
	 * the String-parameter.
	 * 
	 * @param m
	 *            a string represenatation of a measure
	 * @return a new instance with the subtracted value
	 */
	public Measure subtract(String m) {
		return subtract(new Measure(m));
	}

	/**
	 * This clones the current instance (a shallow copy).
	 * 
	 * @return the clone, or this instance itself if cloning fails.
	 */
	public Measure cloned() {
		try {
			// Shallow copy; the unit is shared, which is fine because each unit exists only once.
			return (Measure) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return this;
		}
	}

	/**
	 * Calculates the maximum of two measures. The instance to compare with is
	 * m2, to compare it to the instance m1 (this is important when finding the
	 * implicit units).
	 * 
	 * @param m1
	 *            the base measure
	 * @param m2
	 *            the compareable measure
	 * @return m1 if m1 is greater than m2, otherwise the m2
	 */
	public static Measure max(Measure m1, Measure m2) {
		if (m1 == null && m2 == null) {
			return null;
		} else if (m1 != null && m2 == null) {
			return m1;
		} else if (m1 == null && m2 != null) {
			return m2;
		} else {
			// Both are compared in m1's unit; when they are equal m2 is returned.
			return m1.getValue(m1.unit) > m2.getValue(m1.unit) ? m1 : m2;
		}
	}

	/**
	 * Equality check. if one of both instances is null, the result is false. If
	 * both are null, the result is true.
	 * 
	 * @param m1
	 *            the base instance
	 * @param m2
	 *            the other instance to compare with
	 * @return true if this instance represents the same unit and value like the
	 *         other one.
	 */
	public static boolean equals(Measure m1, Measure m2) {
		if (m1 == null && m2 == null) {
			return true;
		} else if (m1 != null && m2 != null) {
			return m1.equals(m2);
		} else {
			return false;
		}
	}

	/**
	 * Converts a measure value in differebt output configuration styles. This
	 * is an internal utility helper method, of a useful static nature.
	 * 
	 * @param fromUnit
	 *            the current unit
	 * @param fromValue
	 *            the current value
	 * @param output
	 *            the output unit
	 * @return the value representated in the output unit.
	 */
	public static double convert(Unit fromUnit, double fromValue, Unit output) {
		// One inch to centimeters: 1 * 72 * (1 / 28.3465) = 2.54.
		return fromValue * fromUnit.pointsPerUnit * output.unitsPerPoint;
	}

	/**
	 * Changes the unit of this instance and converts the value to it.
	 * 
	 * @param u
	 *            the unit to change to.
	 */
	public void changeUnit(Unit u) {
		// The value has to be converted before the unit field is replaced, because convert reads
		// the old unit.
		this.value = convert(unit, value, u);
		unit = u;
	}

	/**
	 * Retrieves the currently stored unit.
	 * 
	 * @return the unit representated by this instance.
	 */
	public Unit getUnit() {
		return unit;
	}

	/**
	 * Retrieves the preferred unit.
	 * 
	 * @return the preferred unit to use for output.
	 */
	public Unit getPreferredUnit() {
		return unit;
	}

	/**
	 * Sets the preferred unit to use for string conversions. The value is
	 * converted to the new unit.
	 * 
	 * @param outputUnit
	 *            the output unit to use.
	 */
	public void setPreferredUnit(Unit outputUnit) {
		this.changeUnit(outputUnit);
	}

	public void setScaling(int scale) {
		if (scale < 0) {
			this.setBooleanProperty(FLAG_SCALING, false);
			return;
		}
		if (scale > 15) {
			// Digit counts above 15 are clamped to 15.
			scale = 15;
		}
		// Clears the old scaling bits, writes the new digit count and sets the scaling flag.
		this.properties = (properties | MASK_SCALE) ^ MASK_SCALE
				| ((scale << 8) & MASK_SCALE) | FLAG_SCALING;
	}

	public int getScaling() {
		if (!readBooleanProperty(FLAG_SCALING)) {
			return -1;
		}
		return ((properties & MASK_SCALE)) >> 8;
	}

	public Measure negate() {
		Measure clone = cloned();
		clone.value = -clone.value;
		return clone;
	}

	public int hashCode() {
		// Truncates the value, so 1.2 and 1.9 in the same unit share a hash code.
		return (int) value;
	}

	public int signum() {
		return value < 0 ? -1 : value > 0 ? 1 : 0;
	}

	public int compareTo(Object o) {
		try {
			double thisVal = this.value;
			// The other value is converted into this unit.
			double anotherVal = ((Measure) o).getValue(unit);
			return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
		} catch (NullPointerException e) {
			// A null argument or one that is not a Measure ranks above this one.
			return -1;
		} catch (ClassCastException e) {
			return -1;
		}
	}

	private void setBooleanProperty(int mask, boolean b) {
		properties = b ? (properties | mask) : (properties & (~mask));
	}

	private boolean readBooleanProperty(int mask) {
		// Only used with single-bit masks.
		return (properties & mask) > 0;
	}

}
