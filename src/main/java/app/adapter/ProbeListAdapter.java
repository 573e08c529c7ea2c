/*
 * Shows the three probe slots of one layer of the activity's quabebex for editing. The constructor
 * copies the layer's first, second and third probe field sets into three ProbeHolder objects. Each
 * ProbeViewHolder is built with the activity and this adapter and fills itself through
 * bind(position). When a row is recycled and its probe number is zero or below, the number view is
 * first given the holder's next suggested number.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;
import com.pr.itsolutions.geoaid.types.ProbeHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.res2.LayoutIds;

import app.quabebex.ui.ProbeViewHolder;

public class ProbeListAdapter extends RecyclerView.Adapter {

    public List<ProbeHolder> probes;
    private final QuabebexActivity activity;
    /**
     * Fixed at three to match the holders built in loadLayerProbes; getItemCount returns it
     * without looking at the list.
     */
    private final int probeCount = 3;
    public Optional<Integer> selection = Optional.empty();

    public ProbeListAdapter(QuabebexActivity activity, int position) {
        this.activity = activity;
        // The position selects the quabebex layer whose probes are edited and must be a valid
        // index into its layers.
        loadLayerProbes(activity.getQuabebex().layers.get(position));
    }

    // a layer keeps up to three probes in numbered field sets
    private void loadLayerProbes(QuabebexLayer layer) {
        // A fresh list on each call. The holders receive the layer's values by assignment, and
        // this class writes nothing back to the layer.
        this.probes = new ArrayList<>();

        ProbeHolder holder1 = new ProbeHolder();
        holder1.nrProby = layer.nr_proby;
        holder1.typProby = layer.typProby;
        holder1.proba = layer.proba;
        holder1.probaStrop = layer.probaStrop;
        holder1.probaSpag = layer.probaSpag;
        probes.add(holder1);

        ProbeHolder holder2 = new ProbeHolder();
        holder2.nrProby = layer.nr_proby2;
        holder2.typProby = layer.typProby2;
        holder2.proba = layer.proba2;
        holder2.probaStrop = layer.probaStrop2;
        holder2.probaSpag = layer.probaSpag2;
        probes.add(holder2);

        ProbeHolder holder3 = new ProbeHolder();
        holder3.nrProby = layer.nr_proby3;
        holder3.typProby = layer.typProby3;
        holder3.proba = layer.proba3;
        holder3.probaStrop = layer.probaStrop3;
        holder3.probaSpag = layer.probaSpag3;
        probes.add(holder3);
    }

    @NonNull
    @Override
    public ProbeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.probe_item, parent, false);
        return new ProbeViewHolder(v, activity, this);
    }

    public void onBindProbe(ProbeViewHolder h, int position) {
        h.bind(position);
    }

    public void prepareRecycle(ProbeViewHolder h) {
        int pos = h.getAdapterPosition();
        // NO_POSITION means the row no longer maps to an item, so there is no holder to check.
        if (pos != RecyclerView.NO_POSITION) {
            ProbeHolder holder = probes.get(pos);
            if (holder.nrProby <= 0) {
                h.nrProbyView.setText(String.valueOf(h.nextProbeNumber()));
            }
        }
        // Calls the base implementation directly, because calling onViewRecycled here would go
        // through the override below and back into this method.
        super.onViewRecycled(h);
    }

    @Override
    public int getItemCount() {
        return probeCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindProbe((ProbeViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        prepareRecycle((ProbeViewHolder) holder);
    }
}
