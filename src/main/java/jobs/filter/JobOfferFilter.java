/*
 * Filters job offers against three string-set preferences: work type, job-for and job
 * classification. The constructor runs ensureDefaults so that each key is stored as a set, empty
 * when absent, before filter reads it. An offer passes when every category either has an empty
 * preference set or shares at least one value with the offer's matching list.
 */
package jobs.filter;

import android.content.Context;

import app.util.PreferenceUtils;

import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.JobOffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JobOfferFilter {

    public final Context context;

    public JobOfferFilter(Context context){
        this.context = context;
        ensureDefaults();
    }

    public List<JobOffer> filter(List<JobOffer> offers){
        Set<String> workType = PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "workType");
        Set<String> jobFor = PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "jobFor");
        Set<String> jobClass = PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "jobClassification");

        List<JobOffer> matches = new ArrayList<>();

        for(JobOffer offer : offers){
            // An empty preference set accepts every offer in that category, so with nothing
            // selected in all three the whole list is returned.
            boolean workTypeMatch = workType.size() == 0;
            boolean jobForMatch = jobFor.size() == 0;
            boolean jobClassMatch = jobClass.size() == 0;


            if(!workTypeMatch){
                // One shared value is enough: a preference of {A, B} and offer work types [B, C]
                // match at B.
                for(String offerWorkType : offer.getWorkTypes()){
                    if(workType.contains(offerWorkType)){
                        workTypeMatch = true;
                        break;
                    }
                }
            }

            if(!jobForMatch){
                for(String offerJobFor : offer.getJobFor()){
                    if(jobFor.contains(offerJobFor)){
                        jobForMatch = true;
                        break;
                    }
                }
            }

            if(!jobClassMatch){
                for(String offerJobClass : offer.getJobClassifications()){
                    if(jobClass.contains(offerJobClass)){
                        jobClassMatch = true;
                        break;
                    }
                }
            }


            // Categories combine with AND, so a work-type match alone does not keep an offer whose
            // classifications share nothing with a non-empty preference.
            if(workTypeMatch && jobForMatch && jobClassMatch){
                matches.add(offer);
            }
        }



        return matches;
    }


    public final void ensureDefaults(){
        Set<String> workType = PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "workType");
        Set<String> jobFor = PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "jobFor");
        Set<String> jobClass = PreferenceUtils.getStringSet(UnidosApp.getAppContext(), "jobClassification");

        // A missing set becomes an empty one; sets that already exist are written back unchanged.
        if(workType == null) workType = new HashSet<>();
        if(jobFor == null) jobFor = new HashSet<>();
        if(jobClass == null) jobClass = new HashSet<>();

        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "workType", workType);
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "jobFor", jobFor);
        PreferenceUtils.putStringSet(UnidosApp.getAppContext(), "jobClassification", jobClass);
    }
}
