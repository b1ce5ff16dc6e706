package COM.nornevel.sniffjdijdb;

/**
 * Passes 2 to the Step constructor, which alone gives that value its meaning.
 */
class Next extends Step {
	Next() {
		super(2);
	}
}
