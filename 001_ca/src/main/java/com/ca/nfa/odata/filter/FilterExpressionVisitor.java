/*
 * Turns an OData $filter expression tree into a SQL condition string, as Olingo walks the tree
 * bottom-up through this ExpressionVisitor. Leaves are visited first: visitMember maps a property
 * to its database column through the entity definition given to the constructor, and visitLiteral
 * yields an escaped StringLiteral or an Integer. The operator and method visitors receive those
 * results as plain Objects and splice them into text with String.format, which calls toString on
 * each. Every operator result is wrapped in parentheses so the tree's grouping survives in the
 * SQL. Any node kind the code does not translate ends the walk with an ODataApplicationException
 * carrying a localized message and an HTTP status.
 */
package com.ca.nfa.odata.filter;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.util.I18nAdaptor;
import com.ca.nfa.odata.util.UtilFunctions;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.edm.EdmEnumType;
import org.apache.olingo.commons.api.edm.EdmType;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.commons.core.edm.primitivetype.EdmString;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class FilterExpressionVisitor implements ExpressionVisitor<Object> {

	private static final Logger logger = LoggerFactory.getLogger(FilterExpressionVisitor.class);

	/**
	 * Maps each arithmetic operator kind to its SQL symbol; its keys are exactly the five kinds
	 * visitBinaryOperator routes to evaluateArithmeticOperation.
	 */
	Map<BinaryOperatorKind, String> arithmeticMap;
	/**
	 * Maps each comparison operator kind to its SQL symbol; its keys are exactly the six kinds
	 * visitBinaryOperator routes to evaluateComparisonOperation, so != is used for ne.
	 */
	Map<BinaryOperatorKind, String> comparisonMap;
	/**
	 * Source of the property-to-column mapping used by visitMember; it is not checked here, so a
	 * null definition fails only once a member is visited.
	 */
	EntityTypeDef entityDef;

	public FilterExpressionVisitor(EntityTypeDef entityDef) {
		this.arithmeticMap = new EnumMap<BinaryOperatorKind, String>(BinaryOperatorKind.class);
		this.comparisonMap = new EnumMap<BinaryOperatorKind, String>(BinaryOperatorKind.class);
		this.entityDef = entityDef; 

		arithmeticMap.put(BinaryOperatorKind.ADD, "+");
		arithmeticMap.put(BinaryOperatorKind.SUB, "-");
		arithmeticMap.put(BinaryOperatorKind.MUL, "*");
		arithmeticMap.put(BinaryOperatorKind.DIV, "/");
		arithmeticMap.put(BinaryOperatorKind.MOD, "%");

		comparisonMap.put(BinaryOperatorKind.EQ, "=");
		comparisonMap.put(BinaryOperatorKind.NE, "!=");
		comparisonMap.put(BinaryOperatorKind.GE, ">=");
		comparisonMap.put(BinaryOperatorKind.GT, ">");
		comparisonMap.put(BinaryOperatorKind.LE, "<=");
		comparisonMap.put(BinaryOperatorKind.LT, "<");
	}

	@Override
	public Object visitMember(final Member member) throws ExpressionVisitException, ODataApplicationException {
		// Olingo hands over the member as a resource path; a plain property such as Name is a
		// single segment of type UriResourcePrimitiveProperty.
		final List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();
		// Navigation paths such as Customer/Name, complex properties and lambda variables have
		// other or more segments and are refused with 501 Not Implemented.
		if (uriResourceParts.size() == 1 && uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty) {
			UriResourcePrimitiveProperty uriResourceProperty = (UriResourcePrimitiveProperty) uriResourceParts.get(0);
			String memberName = uriResourceProperty.getProperty().getName();
			// The OData property name is looked up in the entity definition, and its database
			// column name, not the OData name, is what goes into the SQL.
			return UtilFunctions.insertSQLFunctionWithoutAlias(entityDef.getColumn(memberName).getDBColumnName(), null);
		} else {
			throw  new ODataApplicationException(I18nAdaptor.getMessage( "Primitive_Properties_Only", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(),
			        I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
		}
	}

	@Override
	public Object visitLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
		// The text keeps the URI form, so a string literal still carries its single quotes: 'abc'
		// has text of length 5.
		String literalAsString = literal.getText();
		if (literal.getType() instanceof EdmString) {
			// Anything longer than the bare quote pair is unwrapped, so 'abc' becomes abc, is
			// escaped, and prints back as 'abc' through StringLiteral; the empty string '' has
			// length 2 and is returned as its raw text.
			if (literal.getText().length() > 2) {
				String stringLiteral = literalAsString.substring(1, literalAsString.length() - 1);
				return new StringLiteral(escapeStringLiteral(stringLiteral));
			} else {
				return literalAsString;
			}
		} else {
			// Every non-string literal must parse as a Java int: 42 and -7 pass, while 3.5,
			// 2147483648, true, null or a date throw NumberFormatException, which is logged with
			// the text and turned into a 501 error.
			try {
				return Integer.parseInt(literalAsString);
			} catch (NumberFormatException e) {
				logger.error( "Filtering failed while converting - {}", literal.getText(), e );
				throw new ODataApplicationException(I18nAdaptor.getMessage( "Edm_literals_allowed", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(),
				        I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
			}
		}
	}

	/** A string literal, escaped and quoted as MariaDB reads it, wherever the filter places it. */
	private static final class StringLiteral {
		/**
		 * Holds the escaped text without its quotes; the quotes are added only by toString, which
		 * runs when String.format or String.valueOf splices the literal into an expression.
		 */
		private final String value;

		StringLiteral(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return "'" + value + "'";
		}
	}

	/**
	 * Order matters: OData doubles a quote inside a string, so doubled quotes are first collapsed
	 * to one, then each backslash is doubled, since MariaDB by default reads a backslash as an
	 * escape, then every quote is doubled for SQL. Trace: O''Brien\x becomes O'Brien\x, then
	 * O'Brien\\x, then O''Brien\\x.
	 */
	private static String escapeStringLiteral(String value) {
		return value.replace("''", "'").replace("\\", "\\\\").replace("'", "''");
	}

	@Override
	public Object visitUnaryOperator(UnaryOperatorKind operator, Object operand) throws ExpressionVisitException, ODataApplicationException {
		// The operand is already translated text; the parentheses keep it grouped, so not (Age eq
		// 1) gives ! ( ( <column> = 1 ) ).
		if (operator == UnaryOperatorKind.NOT) {
			return "! ( " + operand + " )";
		} else if (operator == UnaryOperatorKind.MINUS) {
			return "- ( " + operand + " )";
		} else
			throw new ODataApplicationException(I18nAdaptor.getMessage( "Invalid_unary_operator", null), HttpStatusCode.BAD_REQUEST.getStatusCode(),
			        I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
	}

	@Override
	public Object visitBinaryOperator(BinaryOperatorKind operator, Object left, Object right) throws ExpressionVisitException, ODataApplicationException {

		// Olingo visits both operands before this call, so left and right are already translated
		// and only the operator kind picks the helper.
		if (operator == BinaryOperatorKind.ADD || operator == BinaryOperatorKind.MOD || operator == BinaryOperatorKind.MUL || operator == BinaryOperatorKind.DIV
		        || operator == BinaryOperatorKind.SUB) {
			return evaluateArithmeticOperation(operator, left, right);
		} else if (operator == BinaryOperatorKind.EQ || operator == BinaryOperatorKind.NE || operator == BinaryOperatorKind.GE || operator == BinaryOperatorKind.GT
		        || operator == BinaryOperatorKind.LE || operator == BinaryOperatorKind.LT) {
			return evaluateComparisonOperation(operator, left, right);
		}

		if (operator == BinaryOperatorKind.AND || operator == BinaryOperatorKind.OR) {
			return evaluateBooleanOperation(operator, left, right);
		}

		// Remaining kinds such as HAS end the walk with 501, and the operator name is passed into
		// the message.
		throw new ODataApplicationException(
		        I18nAdaptor.getMessage( "Binary_operation_not_implemented", new Object[] { operator.name() }),
		        HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	/**
	 * visitBinaryOperator sends only AND or OR here; the parentheses keep nested groups intact, so
	 * a and (b or c) gives ( A && ( B || C ) ).
	 */
	private Object evaluateBooleanOperation(BinaryOperatorKind operator, Object left, Object right) throws ODataApplicationException {
		if (operator == BinaryOperatorKind.AND) {
			return String.format("( %s && %s )", left, right);
		} else if (operator == BinaryOperatorKind.OR) {
			return String.format("( %s || %s )", left, right);
		}

		throw new ODataApplicationException(I18nAdaptor.getMessage( "Boolean_operation_not_supported", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(),
		        String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
	}

	private Object evaluateComparisonOperation(BinaryOperatorKind operator, Object left, Object right) throws ODataApplicationException {

		// The map lookup yields the SQL symbol, so Price gt 5 becomes ( <column> > 5 ) and Price
		// ne 5 becomes ( <column> != 5 ).
		if (comparisonMap.containsKey(operator)) {
			return String.format("( %s %s %s )", left, comparisonMap.get(operator), right);
		}
		throw new ODataApplicationException(I18nAdaptor.getMessage( "Comparison_operation_failed", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(),
		        String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
	}

	private Object evaluateArithmeticOperation(BinaryOperatorKind operator, Object left, Object right) throws ODataApplicationException {
		// Price add 2 becomes ( <column> + 2 ); operands are already translated, so nested
		// arithmetic nests its parentheses the same way.
		if (arithmeticMap.containsKey(operator)) {
			return String.format("( %s %s %s )", left, arithmeticMap.get(operator), right);
		}
		throw new ODataApplicationException(I18nAdaptor.getMessage( "Arithmetic_operation_failed_failed", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(),
		        String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
	}

	@Override
	public Object visitMethodCall(MethodKind methodCall, List<Object> parameters) throws ExpressionVisitException, ODataApplicationException {

		// Each parameter is already translated: column text, an Integer or a StringLiteral, which
		// String.valueOf quotes. In the format strings %% yields a literal percent sign.
		switch (methodCall) {
		case CONTAINS:
			final String valueParam1 = String.valueOf(parameters.get(0));
			final String valueParam2 = String.valueOf(parameters.get(1));
			// contains(Name,'ab') produces <column> like concat('%', 'ab', '%'), so the match may
			// fall anywhere in the value.
			return String.format("%s like concat('%%', %s, '%%')", valueParam1, valueParam2);
		case ENDSWITH:
            final String valueParam1EndsWith = String.valueOf(parameters.get(0));
            final String valueParam2EndsWith = String.valueOf(parameters.get(1));
            return String.format("%s like concat('%%', %s)", valueParam1EndsWith, valueParam2EndsWith);
		case CONCAT:
            final String valueParam1Concat = String.valueOf(parameters.get(0));
            final String valueParam2Concat = String.valueOf(parameters.get(1));
            return String.format("concat (%s , %s) ", valueParam1Concat, valueParam2Concat);
		case INDEXOF:
            final String params1 = String.valueOf(parameters.get(0));
            final String params2 = String.valueOf(parameters.get(1));
            // OData's indexof takes the searched string first and the sought one second, while SQL
            // position takes the sought string first, hence the swapped arguments.
            return String.format("position(%s in %s) ", params2, params1);
		case STARTSWITH:
            final String params_1 = String.valueOf(parameters.get(0));
            final String params_2 = String.valueOf(parameters.get(1));
            return String.format("%s like concat(%s, '%%')", params_1, params_2);
		case SUBSTRING:
            final String params1_1 = String.valueOf(parameters.get(0));
            final String params2_1 = String.valueOf(parameters.get(1));
		    // substring has an optional length: two parameters give the two-argument SQL form,
		    // three give the three-argument form.
		    if(parameters.size() <= 2) {
	            return String.format("substring(%s,%s)", params1_1,params2_1);
		    }
		    final String params3_1 = String.valueOf(parameters.get(2));
		    return String.format("substring(%s,%s,%s)", params1_1,params2_1,params3_1);
		case TOUPPER:
		    final String param1_up = String.valueOf(parameters.get(0));
		    return String.format("upper(%s)", param1_up);
		case TOLOWER:
		    final String param1_low = String.valueOf(parameters.get(0));
		    return String.format("lower(%s)", param1_low);
		case CEILING:
		    final String param1_ceil = String.valueOf(parameters.get(0));
		    return String.format("ceiling (%s) ", param1_ceil);
		case FLOOR:
		    final String param1_floor = String.valueOf(parameters.get(0));
		    return String.format("floor (%s) ", param1_floor);
		case LENGTH:
		    final String param1_length = String.valueOf(parameters.get(0));
		    return String.format("length (%s) ", param1_length);
		case ROUND:
		    final String param1_round = String.valueOf(parameters.get(0));
		    return String.format("round (%s) ", param1_round);
		// Other methods, such as year, now or trim, end the walk with 501, and the method kind is
		// passed into the message.
		default:
			throw new ODataApplicationException(I18nAdaptor.getMessage( "Method_call_not_implemented", new Object[] {methodCall}), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(),
			        I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
		}
	}

	@Override
	public Object visitTypeLiteral(EdmType type) throws ExpressionVisitException, ODataApplicationException {
		// Type literals, as used by isof or cast, are refused with 400 Bad Request, unlike the 501
		// used for unsupported operators and methods.
		throw new ODataApplicationException(I18nAdaptor.getMessage( "Type_literals_not_implemented", null), HttpStatusCode.BAD_REQUEST.getStatusCode(),
				I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
	}

	@Override
	public Object visitAlias(String aliasName) throws ExpressionVisitException, ODataApplicationException {
		// Parameter aliases such as @p are not resolved, so any filter using one is refused with
		// 400.
		throw new ODataApplicationException(I18nAdaptor.getMessage( "Aliases_not_implemented", null), HttpStatusCode.BAD_REQUEST.getStatusCode(),
				I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
	}

	@Override
	public Object visitEnum(EdmEnumType type, List<String> enumValues) throws ExpressionVisitException, ODataApplicationException {
		throw new ODataApplicationException(I18nAdaptor.getMessage( "Enums_not_implemented", null), HttpStatusCode.BAD_REQUEST.getStatusCode(),
				I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
	}

	@Override
	public Object visitLambdaExpression(String lambdaFunction, String lambdaVariable, Expression expression)
			throws ExpressionVisitException, ODataApplicationException {
		// The any and all lambda operators cannot be translated, so this method and
		// visitLambdaReference both refuse with 400.
		throw new ODataApplicationException(I18nAdaptor.getMessage( "Lamba_expressions_not_implemented", null), HttpStatusCode.BAD_REQUEST.getStatusCode(),
				I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
	}

	@Override
	public Object visitLambdaReference(String variableName) throws ExpressionVisitException, ODataApplicationException {
		throw new ODataApplicationException(I18nAdaptor.getMessage( "Lambda_references_not_implemented", null), HttpStatusCode.BAD_REQUEST.getStatusCode(),
				I18nAdaptor.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));

	}


}
