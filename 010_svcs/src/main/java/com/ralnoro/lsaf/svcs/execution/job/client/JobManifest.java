/*
 * Records what a job run involved and produced: the manifest file itself, its kind, the submission
 * details, the job with its programs and parameters, inputs and outputs inside and outside the
 * repository, the output specification, log and result files, and metrics. Lists start empty.
 * Setters can replace them wholesale, and inputs and outputs can also be extended by add methods
 * that skip entries already present. The copy constructor rebuilds nearly every part, so a copy
 * can be changed without touching its source. toString renders each section as labelled
 * CRLF-separated text.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobManifest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The enum value is copied as is, since enum constants are shared instances.
     */
    public static enum JobManifestType {
        WORKSPACE, PUBLISHED, TEST
    };

    /**
     * When copied, a JobManifestWorkspaceFile is rebuilt as one, and any other file is treated as
     * a JobManifestRepositoryFile.
     */
    private JobManifestFile manifest;
    private JobManifestType type;

    private JobManifestJobSubmission jobSubmission;

    private JobManifestJob job;
    /**
     * Every list starts empty rather than null, so the add methods and the copy constructor can
     * append at once. Setters may still store null.
     */
    private List<JobManifestProgram> programs = new ArrayList<JobManifestProgram>();
    private List<JobManifestParameter> parameters = new ArrayList<JobManifestParameter>();

    private List<JobManifestInput> inputs = new ArrayList<JobManifestInput>();
    private List<JobManifestExternalReference> externalInputs = new ArrayList<JobManifestExternalReference>();

    private JobOutputSpecification outputSpecification;
    private List<JobManifestOutput> outputs = new ArrayList<JobManifestOutput>();
    private List<JobManifestExternalReference> externalOutputs = new ArrayList<JobManifestExternalReference>();

    private List<JobManifestSystemFile> logs = new ArrayList<JobManifestSystemFile>();
    private List<JobManifestSystemFile> results = new ArrayList<JobManifestSystemFile>();

    private JobManifestMetrics metrics;

    public JobManifest() {
        super();
    }

    /**
     * The source must be non-null, since it is read at once. Each nested object is rebuilt through
     * its own copy constructor, so the copy holds new instances. A null list in the source is
     * skipped, which leaves the copy's list empty rather than null.
     */
    public JobManifest(JobManifest jobManifest) {

        super();

        if (jobManifest.getManifest() == null) {
            this.manifest = null;
        } else {
            // The subtype check picks the matching copy constructor. Any file that is not a
            // workspace file is cast to JobManifestRepositoryFile, so a file of another subtype
            // would throw ClassCastException here.
            if (jobManifest.getManifest() instanceof JobManifestWorkspaceFile) {
                this.manifest = new JobManifestWorkspaceFile((JobManifestWorkspaceFile) jobManifest.getManifest());
            } else {
                this.manifest = new JobManifestRepositoryFile((JobManifestRepositoryFile) jobManifest.getManifest());
            }
        }

        this.type = jobManifest.getType();

        this.jobSubmission = jobManifest.getJobSubmission() == null ? null : new JobManifestJobSubmission(jobManifest.getJobSubmission());

        this.job = jobManifest.getJob() == null ? null : new JobManifestJob(jobManifest.getJob());

        // Elements are copied in order, one by one, so the copy keeps the source's order.
        if (jobManifest.getPrograms() != null) {
            for (JobManifestProgram program : jobManifest.getPrograms()) {
                this.programs.add(new JobManifestProgram(program));
            }
        }

        if (jobManifest.getParameters() != null) {
            for (JobManifestParameter parameter : jobManifest.getParameters()) {
                this.parameters.add(new JobManifestParameter(parameter));
            }
        }

        // Inputs are added directly rather than through addInput, so duplicates already in the
        // source list are kept.
        if (jobManifest.getInputs() != null) {
            for (JobManifestInput input : jobManifest.getInputs()) {
                this.inputs.add(new JobManifestInput(input));
            }
        }

        if (jobManifest.getExternalInputs() != null) {
            for (JobManifestExternalReference externalInput : jobManifest.getExternalInputs()) {
                this.externalInputs.add(new JobManifestExternalReference(externalInput));
            }
        }

        this.outputSpecification = jobManifest.getOutputSpecification() == null ? null : new JobOutputSpecification(jobManifest.getOutputSpecification());

        if (jobManifest.getOutputs() != null) {
            for (JobManifestOutput output : jobManifest.getOutputs()) {
                this.outputs.add(new JobManifestOutput(output));
            }
        }

        if (jobManifest.getExternalOutputs() != null) {
            for (JobManifestExternalReference externalOutput : jobManifest.getExternalOutputs()) {
                this.externalOutputs.add(new JobManifestExternalReference(externalOutput));
            }
        }

        if (jobManifest.getLogs() != null) {
            for (JobManifestSystemFile log : jobManifest.getLogs()) {
                this.logs.add(new JobManifestSystemFile(log));
            }
        }

        if (jobManifest.getResults() != null) {
            for (JobManifestSystemFile result : jobManifest.getResults()) {
                this.results.add(new JobManifestSystemFile(result));
            }
        }

        // Assigned, not rebuilt: after this both manifests refer to the same metrics object.
        this.metrics = jobManifest.getMetrics();
    }

    public JobManifestFile getManifest() {
        return manifest;
    }

    public void setManifest(JobManifestFile manifest) {
        this.manifest = manifest;
    }

    public JobManifestType getType() {
        return type;
    }

    public void setType(JobManifestType type) {
        this.type = type;
    }

    public JobManifestJobSubmission getJobSubmission() {
        return jobSubmission;
    }

    public void setJobSubmission(JobManifestJobSubmission jobSubmission) {
        this.jobSubmission = jobSubmission;
    }

    /**
     * Returns the stored list, so additions made through it skip the duplicate check in addInput.
     */
    public List<JobManifestInput> getInputs() {
        return inputs;
    }

    public void setInputs(List<JobManifestInput> inputs) {
        this.inputs = inputs;
    }

    /**
     * Skips an input already in the list, as judged by JobManifestInput.equals. The same file with
     * a different referencing program counts as new and is added. contains scans the whole list,
     * so each add takes time linear in its size, and the list must not be null.
     */
    public void addInput(JobManifestInput input) {
        if (!this.inputs.contains(input)) {
            this.inputs.add(input);
        }
    }

    public List<JobManifestExternalReference> getExternalInputs() {
        return externalInputs;
    }

    public void setExternalInputs(List<JobManifestExternalReference> externalInputs) {
        this.externalInputs = externalInputs;
    }

    public List<JobManifestOutput> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<JobManifestOutput> outputs) {
        this.outputs = outputs;
    }

    /**
     * Same rule as addInput, judged by JobManifestOutput.equals.
     */
    public void addOutput(JobManifestOutput output) {
        if (!this.outputs.contains(output)) {
            this.outputs.add(output);
        }
    }

    public JobOutputSpecification getOutputSpecification() {
        return outputSpecification;
    }

    public void setOutputSpecification(JobOutputSpecification outputSpecification) {
        this.outputSpecification = outputSpecification;
    }

    public List<JobManifestExternalReference> getExternalOutputs() {
        return externalOutputs;
    }

    public void setExternalOutputs(List<JobManifestExternalReference> externalOutputs) {
        this.externalOutputs = externalOutputs;
    }

    public List<JobManifestParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<JobManifestParameter> parameters) {
        this.parameters = parameters;
    }

    public void setPrograms(List<JobManifestProgram> programs) {
        this.programs = programs;
    }

    public List<JobManifestProgram> getPrograms() {
        return this.programs;
    }

    public List<JobManifestSystemFile> getLogs() {
        return logs;
    }

    public void setLogs(List<JobManifestSystemFile> logs) {
        this.logs = logs;
    }

    public List<JobManifestSystemFile> getResults() {
        return results;
    }

    public void setResults(List<JobManifestSystemFile> results) {
        this.results = results;
    }

    public JobManifestJob getJob() {
        return job;
    }

    public void setJob(JobManifestJob job) {
        this.job = job;
    }

    public JobManifestMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(JobManifestMetrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Sections print in a fixed order. A null list leaves an empty bracketed section, and external
     * references are indented one level deeper under their own heading.
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("\r\nJobManifest [type=" + this.type);
        sb.append("\r\n    job="              + this.job);
        sb.append("\r\n    submission="       + this.jobSubmission);
        sb.append("\r\n    manifest="         + this.manifest);
        sb.append("\r\n  Programs [");
        if (this.programs != null) {
            for (JobManifestProgram program : this.programs) {
                sb.append("\r\n    " + program);
            }
        }
        sb.append("]");
        sb.append("\r\n  Parameters [");
        if (this.parameters != null) {
            for (JobManifestParameter parameter : this.parameters) {
                sb.append("\r\n    " + parameter);
            }
        }
        sb.append("]");
        sb.append("\r\n  Inputs [");
        if (this.inputs != null) {
            for (JobManifestInput input : this.inputs) {
                sb.append("\r\n    " + input);
            }
        }
        sb.append("]");
        sb.append("\r\n    External Inputs [");
        if (this.externalInputs != null) {
            for (JobManifestExternalReference ref : this.externalInputs) {
                sb.append("\r\n      " + ref);
            }
        }
        sb.append("]");
        sb.append("\r\n  Output Specification [");
        if (this.outputSpecification != null) {
            // The specification's own toString is appended straight after the bracket, with no
            // line break.
            sb.append(this.outputSpecification);
        }
        sb.append("]");
        sb.append("\r\n  Outputs [");
        if (this.outputs != null) {
            for (JobManifestOutput output : this.outputs) {
                sb.append("\r\n    " + output);
            }
        }
        sb.append("]");
        sb.append("\r\n    External Outputs [");
        if (this.externalOutputs != null) {
            for (JobManifestExternalReference ref : this.externalOutputs) {
                sb.append("\r\n      " + ref);
            }
        }
        sb.append("]");
        sb.append("\r\n  Logs [");
        if (this.logs != null) {
            for (JobManifestSystemFile log : this.logs) {
                sb.append("\r\n    " + log);
            }
        }
        sb.append("]");
        sb.append("\r\n  Results [");
        if (this.results != null) {
            for (JobManifestSystemFile result : this.results) {
                sb.append("\r\n    " + result);
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
