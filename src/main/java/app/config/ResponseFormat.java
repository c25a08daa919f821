package app.config;

/**
 * The response format asked for in every API URL, as its "format" query value.
 */
public enum ResponseFormat {

	JSON;

	@Override
	public String toString() {
		// The lower-cased name, so JSON gives "json" as the query value.
		return name().toLowerCase();
	}
}
