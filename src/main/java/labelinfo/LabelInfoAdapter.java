package labelinfo;

/**
 * What a label host (LabelingLayout) hands to the view whose value it shows as a label.
 */
public interface LabelInfoAdapter {
}
