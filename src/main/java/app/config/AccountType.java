/*
 * Names the one account kind whose text becomes the URL path segment.
 */
package app.config;

public enum AccountType {

	business;

	@Override
	public String toString() {
		switch (this) {
			case business:
				return "business";
		}
		return "";
	}
}
