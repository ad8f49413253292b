package labelinfo;

/**
 * A view whose value a label host shows; the host gives it its adapter when the view is added.
 */
public interface LabelInfoProviderView {

    void setLabelInfoAdapter(LabelInfoAdapter adapter);
}
