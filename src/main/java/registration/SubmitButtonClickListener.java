/*
 * Host callback that every registration fragment requires, receiving a step's parsed submission.
 */
package registration;

public interface SubmitButtonClickListener {
    public void onSubmitClick(ParsedResponse response);
}
