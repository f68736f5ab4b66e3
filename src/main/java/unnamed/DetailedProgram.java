package unnamed;

/**
 * Programme with an announcement: station is its heading and description its text.
 */
public class DetailedProgram extends Program {
	public String station = "";
	public String description = "";

	public DetailedProgram(int hour, int minute, String title) {
		super(hour, minute, title);
		// Set for every programme of this type.
		hasIcon = true;
	}
}
