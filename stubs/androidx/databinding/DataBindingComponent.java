// Stand-in for the data binding runtime's DataBindingComponent (no registry serves it), written from
// this project's callers: it is only handed through to the bindings (always null here).
package androidx.databinding;

public interface DataBindingComponent {
}
